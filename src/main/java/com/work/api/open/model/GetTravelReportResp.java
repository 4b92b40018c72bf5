package com.work.api.open.model;

import com.work.api.open.model.client.OpenTravelReport;

import java.util.List;

/**
 * The report's rows, one per group with its trips, and last a row with the totals.
 */
public class GetTravelReportResp extends BaseResp {
    private List<OpenTravelReport> data;

    /**
     * The totals row is last. Skip it when adding up rows, or the totals count twice.
     */
    public List<OpenTravelReport> getData() {
        return data;
    }
}
