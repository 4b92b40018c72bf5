/*
 * Builds the repair items of a maintenance order in a list whose first row holds the column names.
 * addRepair reads the input fields and appends a row whose amount is labour fee plus price times
 * quantity; amountFee then sums the amounts of every row after the first and shows the total.
 * money writes values with two decimals and amountFee parses them back, so both must keep the same
 * number format.
 */
package com.teldanix.admin.activity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.admin.R;
import com.teldanix.admin.adapter.MaintenanceRepairerWorkAdapter;
import com.teldanix.admin.utils.DateUtil;
import com.work.api.open.model.client.OpenMaintenance;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The repair items of a maintenance order: each with its labour fee, unit price and quantity, its
 * amount the labour fee plus price times quantity; the order's fee is the sum of the amounts.
 * The first row names the columns.
 */
public class MaintenanceAddActivity extends BaseActivity {
    private MaintenanceRepairerWorkAdapter mAdapter;
    private TextView mAmountFee;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        setTitleName(R.string.activity_maintenance_add);
        List<OpenMaintenance> items = new ArrayList<>();
        // The header row puts the column labels in the same fields as the data, which is why the
        // sum starts at index 1.
        items.add(new OpenMaintenance(getString(R.string.label_repair_name), getString(R.string.label_repair_model),
                getString(R.string.label_repair_date), getString(R.string.label_work_fee), getString(R.string.label_price),
                getString(R.string.label_quantity), getString(R.string.label_amount)));
        mAdapter = new MaintenanceRepairerWorkAdapter(items, 0, true);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        mAmountFee = findViewById(R.id.amount_fee);
        findViewById(R.id.add).setOnClickListener(v -> addRepair());
        // Shows the total for no items, 0.00.
        amountFee();
    }

    private void addRepair() {
        String name = ((EditText) findViewById(R.id.repair_name)).getText().toString().trim();
        // Only the name is required; empty numeric fields count as 0.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.error(this, R.string.toast_repair_name_empty);
            return;
        }
        double workFee = number(R.id.work_fee);
        double price = number(R.id.price);
        double quantity = number(R.id.quantity);
        // Example: fee 50, price 12.5 and quantity 2 give an amount of 50 + 12.5 × 2 = 75.00. The
        // quantity is stored exactly as typed, and the date is today's.
        mAdapter.addData(new OpenMaintenance(name, ((EditText) findViewById(R.id.repair_model)).getText().toString().trim(),
                DateUtil.getYYYY_MM_DD(System.currentTimeMillis()), money(workFee), money(price),
                ((EditText) findViewById(R.id.quantity)).getText().toString().trim(), money(workFee + price * quantity)));
        amountFee();
    }

    private double number(int id) {
        String text = ((EditText) findViewById(id)).getText().toString().trim();
        // Text that is not a number makes parseDouble throw NumberFormatException.
        return text.isEmpty() ? 0 : Double.parseDouble(text);
    }

    private static String money(double value) {
        // Locale.ROOT keeps '.' as the decimal separator, which Double.parseDouble in amountFee
        // needs; a format using ',' could not be parsed back.
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * Shows the sum of the items' amounts (the first row names the columns).
     */
    public void amountFee() {
        double sum = 0;
        List<OpenMaintenance> items = mAdapter.getData();
        // Index 0 is the header, whose amount is a label, not a number.
        for (int i = 1; i < items.size(); i++) {
            sum += Double.parseDouble(items.get(i).getAmount());
        }
        mAmountFee.setText(getString(R.string.text_amount_fee, money(sum)));
    }
}
