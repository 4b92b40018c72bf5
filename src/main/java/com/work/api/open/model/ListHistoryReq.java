package com.work.api.open.model;

/**
 * Asks the operation log of one dispatch task, by its id.
 */
public class ListHistoryReq extends BaseReq {
    /**
     * Holds the dispatch task's id, whatever its name suggests.
     */
    private String typeId;

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
