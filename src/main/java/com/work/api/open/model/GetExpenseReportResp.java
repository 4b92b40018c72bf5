package com.work.api.open.model;

import com.work.api.open.model.client.OpenExpenseReport;

import java.util.List;

/**
 * The report's rows, and last a row with the totals.
 */
public class GetExpenseReportResp extends BaseResp {
    /**
     * The last element is the totals row. Leave it out when adding up rows.
     */
    private List<OpenExpenseReport> data;

    public List<OpenExpenseReport> getData() {
        return data;
    }
}
