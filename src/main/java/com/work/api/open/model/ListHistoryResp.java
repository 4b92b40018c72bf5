package com.work.api.open.model;

import com.work.api.open.model.client.OpenHistory;
import java.util.List;

/**
 * Response listing a dispatch task's operation log, oldest first.
 */
public class ListHistoryResp extends BaseResp {
    private List<OpenHistory> data;

    /**
     * Oldest first, so the latest operation is the list's last element.
     */
    public List<OpenHistory> getData() {
        return data;
    }
}
