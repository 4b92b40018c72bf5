package com.work.api.open.model;

import com.work.api.open.model.client.OpenSchedulingReport;
import java.util.List;

/**
 * Response with the dispatch report's rows, the totals last.
 */
public class GetSchedulingReportResp extends BaseResp {
    /**
     * Totals come last, so the rows proper end one before the list's end.
     */
    private List<OpenSchedulingReport> data;

    public List<OpenSchedulingReport> getData() {
        return data;
    }
}
