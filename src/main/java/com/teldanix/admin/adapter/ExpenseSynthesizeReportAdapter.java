/*
 * Shows one row per report, holding the name, a horizontal inner list of expense types with their
 * amounts, and a profit taken from the last amount. The inner RecyclerView gets its layout manager
 * and SynthesizeAdapter once, and reuses both when the row is recycled.
 */
package com.teldanix.admin.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.admin.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.model.client.OpenExpenseReport;

import java.util.List;

public class ExpenseSynthesizeReportAdapter extends BaseQuickAdapter<OpenExpenseReport, BaseViewHolder> {

    public ExpenseSynthesizeReportAdapter(List<OpenExpenseReport> data) {
        super(R.layout.adapter_expense_synthesize, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenExpenseReport item) {
        OpenExpenseReport report = item;
        helper.setText(R.id.plate_no, report.getName());
        RecyclerView recyclerView = helper.getView(R.id.recycler_view);
        // A recycled row already has a layout manager, and it is only set when none exists.
        if(recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
        List<String> expenseTypes = report.getExpenseTypes();
        List<String> expenseAmounts = report.getExpenseAmounts();
        // Any adapter already on the inner list is cast to SynthesizeAdapter, so nothing else may
        // set a different adapter on this view.
        SynthesizeAdapter adapter = (SynthesizeAdapter) recyclerView.getAdapter();
        if(adapter == null) {
            adapter = new SynthesizeAdapter(expenseTypes);
            adapter.setExpenseAmounts(expenseAmounts);
            recyclerView.setAdapter(adapter);
        }else {
            // Amounts are set before setNewData so that the rows drawn for the new type list use
            // this report's amounts and not the previous one's.
            adapter.setExpenseAmounts(expenseAmounts);
            adapter.setNewData(expenseTypes);
        }
        // The last amount is shown as profit; an empty or null list shows none, not the text a
        // recycled row had.
        if(expenseAmounts != null && expenseAmounts.size() > 0) {
            helper.setText(R.id.profit, expenseAmounts.get(expenseAmounts.size() - 1));
        } else {
            helper.setText(R.id.profit, null);
        }
    }
}
