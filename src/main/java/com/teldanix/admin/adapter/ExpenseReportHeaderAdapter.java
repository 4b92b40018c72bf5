/*
 * Shows header cells whose text is a string resource filled in with the item's value.
 */
package com.teldanix.admin.adapter;

import com.teldanix.admin.R;
import com.teldanix.admin.model.MenuParam;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ExpenseReportHeaderAdapter extends BaseQuickAdapter<MenuParam, BaseViewHolder> {

    public ExpenseReportHeaderAdapter(List<MenuParam> data) {
        super(R.layout.adapter_header_expense_report_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuParam item) {
        // getTitle must be a valid string resource id, since it is used directly as the format for
        // getValue.
        helper.setText(R.id.title, getContext().getString(item.getTitle(), item.getValue()));
    }
}
