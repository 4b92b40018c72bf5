/*
 * Binds one expense record per row: date, payee and plate lines, type name and amount, a direction
 * style and a settled label. The payTo code decides which of the plate and payee lines are built,
 * and either line is hidden when it ends up empty. The inOut and isSettled codes each choose
 * between two fixed sets of label, colour and icon.
 */
package com.teldanix.admin.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teldanix.admin.R;
import com.teldanix.admin.utils.DateUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.model.client.OpenExpense;
import com.work.util.StringUtils;

import java.util.List;

public class ExpenseAdapter extends BaseQuickAdapter<OpenExpense, BaseViewHolder> {

    public ExpenseAdapter(List<OpenExpense> data) {
        super(R.layout.adapter_expense, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenExpense item) {

        // The date view gets whatever text DateUtil.getMM_dd returns for the record's date.
        helper.setText(R.id.date, DateUtil.getMM_dd(item.getDate()));
        String plateNo = null;
        String payTo = null;
        String driver = null;
        String contacts = null;
        // Code 1 fills the contact and plate lines, 2 fills the driver and plate lines, and 4
        // fills only the plate line; any other code leaves all of them null, so both lines are
        // hidden below.
        switch (item.getPayTo()) {
            case 1:
                contacts = item.getContactsName();
                payTo = getContext().getResources().getString(R.string.text_expense_contacts, contacts);
                plateNo = getContext().getResources().getString(R.string.text_expense_plate_no, item.getPlateNo());
                break;
            case 2:
                driver = item.getDriverName();
                payTo = getContext().getResources().getString(R.string.text_vehicle_driver, driver);
                plateNo = getContext().getResources().getString(R.string.text_expense_plate_no, item.getPlateNo());
                break;
            case 4:
                plateNo = getContext().getResources().getString(R.string.text_expense_plate_no, item.getPlateNo());
                break;
        }
        TextView plateNoTextView = helper.getView(R.id.plate_no);
        if (TextUtils.isEmpty(plateNo)) {
            plateNoTextView.setVisibility(View.GONE);
        } else {
            plateNoTextView.setVisibility(View.VISIBLE);
            // The whole formatted line is shown with the raw plate number inside it highlighted in
            // the color_333333 colour.
            plateNoTextView.setText(StringUtils.getTextHighlight(plateNo, item.getPlateNo(), ContextCompat.getColor(getContext(), R.color.color_333333)));
        }
        TextView driverTextView = helper.getView(R.id.driver);
        if (TextUtils.isEmpty(payTo)) {
            driverTextView.setVisibility(View.GONE);
        } else {
            driverTextView.setVisibility(View.VISIBLE);
            // The name that is highlighted is the driver's when one was set (code 2) and otherwise
            // the contact's (code 1).
            driverTextView.setText(StringUtils.getTextHighlight(payTo, driver!=null?driver:contacts, ContextCompat.getColor(getContext(), R.color.color_333333)));
        }
        int inOut = item.getInOut();
        double amount = item.getAmount();

        helper.setText(R.id.amount_label, item.getTypeName());
        // The amount is printed through String.valueOf, so 12.5 shows as "12.5" and 100.0 as
        // "100.0", with no rounding or currency formatting.
        helper.setText(R.id.number, String.valueOf(amount));
        // inOut 1 or 4 gets the list_shouru icon with the text_expense_add label in color_2da0f0;
        // every other value, 0 included, gets list_zhichu with text_expense_subtract in red_error.
        if (inOut == 1 || inOut == 4) {
            helper.setImageResource(R.id.amount_icon, R.mipmap.list_shouru);
            helper.setText(R.id.number_label, R.string.text_expense_add);
            helper.setTextColor(R.id.number_label, ContextCompat.getColor(getContext(), R.color.color_2da0f0));
            helper.setTextColor(R.id.number, ContextCompat.getColor(getContext(), R.color.color_2da0f0));
        } else {
            helper.setImageResource(R.id.amount_icon, R.mipmap.list_zhichu);
            helper.setText(R.id.number_label, R.string.text_expense_subtract);
            helper.setTextColor(R.id.number_label, ContextCompat.getColor(getContext(), R.color.red_error));
            helper.setTextColor(R.id.number, ContextCompat.getColor(getContext(), R.color.red_error));
        }
        int isSettled = item.getIsSettled();
        // Only isSettled equal to 1 shows label_expense_settled_1; any other value shows
        // label_expense_settled_2.
        if(isSettled == 1) {
            helper.setText(R.id.settled, R.string.label_expense_settled_1);
            helper.setTextColor(R.id.settled, ContextCompat.getColor(getContext(), R.color.color_ff9f42));
        }else {
            helper.setText(R.id.settled, R.string.label_expense_settled_2);
            helper.setTextColor(R.id.settled, ContextCompat.getColor(getContext(), R.color.color_2da0f0));
        }

    }

}
