package com.work.api.open.model;

/**
 * A page of SMS templates (40 from the offset): the system's (isDefaultTemp 1) or the company's own (0).
 */
public class ListTemplateReq extends BaseReq {
    /**
     * An int, so unset it is 0: the company's own templates, not the system's.
     */
    private int isDefaultTemp;
    private int offset;

    public void setIsDefaultTemp(int isDefaultTemp) {
        this.isDefaultTemp = isDefaultTemp;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
