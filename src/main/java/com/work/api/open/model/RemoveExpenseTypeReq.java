package com.work.api.open.model;

/**
 * Deletes expense types; ids are comma-separated.
 */
public class RemoveExpenseTypeReq extends BaseReq {
    private String ids;

    /**
     * For example, "2,6" deletes two expense types; a single id needs no comma.
     */
    public void setIds(String ids) {
        this.ids = ids;
    }
}
