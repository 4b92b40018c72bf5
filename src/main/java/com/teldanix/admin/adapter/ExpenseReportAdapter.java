/*
 * Binds one report row: a name in the date view, the profit and six money figures. Each figure is
 * put into its own string resource, and the figure itself is then highlighted inside that text.
 */
package com.teldanix.admin.adapter;

import androidx.core.content.ContextCompat;

import com.teldanix.admin.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.model.client.OpenExpenseReport;
import com.work.util.StringUtils;

import java.util.List;

public class ExpenseReportAdapter extends BaseQuickAdapter<OpenExpenseReport, BaseViewHolder> {

    public ExpenseReportAdapter(List<OpenExpenseReport> data) {
        super(R.layout.adapter_expense_report, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenExpenseReport item) {
        OpenExpenseReport report = item;
        helper.setText(R.id.date, report.getName());
        // Profit is set as plain text with no label or highlight.
        helper.setText(R.id.profit, report.getProfit());
        // Receivable, payable, received, paid, uncollected and unpaid all follow the same pattern:
        // format the string resource with the value, then highlight that same value within the
        // result in color_333333.
        helper.setText(R.id.receivable, StringUtils.getTextHighlight(getContext().getString(R.string.text_receivable, report.getReceivable()), report.getReceivable(), ContextCompat.getColor(getContext(), R.color.color_333333)));
        helper.setText(R.id.payable, StringUtils.getTextHighlight(getContext().getString(R.string.text_payable, report.getPayable()), report.getPayable(), ContextCompat.getColor(getContext(), R.color.color_333333)));
        helper.setText(R.id.received, StringUtils.getTextHighlight(getContext().getString(R.string.text_received, report.getReceived()), report.getReceived(), ContextCompat.getColor(getContext(), R.color.color_333333)));
        helper.setText(R.id.paid, StringUtils.getTextHighlight(getContext().getString(R.string.text_paid, report.getPaid()), report.getPaid(), ContextCompat.getColor(getContext(), R.color.color_333333)));
        helper.setText(R.id.un_collect, StringUtils.getTextHighlight(getContext().getString(R.string.text_un_collect, report.getUncollected()), report.getUncollected(), ContextCompat.getColor(getContext(), R.color.color_333333)));
        helper.setText(R.id.unpaid, StringUtils.getTextHighlight(getContext().getString(R.string.text_unpaid, report.getUnpaid()), report.getUnpaid(), ContextCompat.getColor(getContext(), R.color.color_333333)));
    }
}
