/*
 * Binds each expense type's name over the amount at the same position in a list that is set
 * separately.
 */
package com.teldanix.admin.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldanix.admin.R;

import java.util.List;

/**
 * Cells of expense types, each over the amount at the same position.
 */
public class SynthesizeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Must be set before rows bind and must hold an entry for every row, because convert reads it
     * with no null or size check.
     */
    private List<String> mExpenseAmounts;

    public SynthesizeAdapter(List<String> data) {
        super(R.layout.adapter_synthesize, data);
    }

    public void setExpenseAmounts(List<String> expenseAmounts) {
        mExpenseAmounts = expenseAmounts;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.title, item);
        // The amount is indexed by layout position with no header offset, so amount i shows under
        // type i.
        helper.setText(R.id.amount, mExpenseAmounts.get(helper.getLayoutPosition()));
    }
}
