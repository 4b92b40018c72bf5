/*
 * Lists expense types by name and gives each row a detail control that opens
 * ExpenseTypeDetailActivity for that type's id, expecting a result back.
 */
package com.teldanix.admin.adapter;

import android.content.Intent;
import android.view.View;

import com.teldanix.admin.R;
import com.teldanix.admin.activity.BaseActivity;
import com.teldanix.admin.activity.ExpenseTypeDetailActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.model.client.OpenExpense;

import java.util.List;

public class ExpenseTypeAdapter extends BaseQuickAdapter<OpenExpense, BaseViewHolder> {


    public ExpenseTypeAdapter(List<OpenExpense> data) {
        super(R.layout.adapter_expense_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final OpenExpense item) {
        helper.setText(R.id.name, item.getTypeName());
        // The id goes under the extra key "ExpenseTypeDetailActivity" with request code 0; the
        // adapter's context must be a BaseActivity, or the cast throws ClassCastException when
        // tapped.
        helper.getView(R.id.detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)getContext()).startActivityForResult(new Intent(getContext(), ExpenseTypeDetailActivity.class).putExtra("ExpenseTypeDetailActivity", item.getId()), 0);
            }
        });
    }
}
