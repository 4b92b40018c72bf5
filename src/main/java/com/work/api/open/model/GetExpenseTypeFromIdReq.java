package com.work.api.open.model;

/**
 * Asks for one expense type by its id.
 */
public class GetExpenseTypeFromIdReq extends BaseReq {
    /**
     * Null until setId is called. It is carried as text.
     */
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
