package com.work.api.open.model;

/**
 * Vetoes the request of that kind (type) and id (typeId); the remark is the reason.
 */
public class ApprovalVetoReq extends BaseReq {
    /**
     * The reason for the veto.
     */
    private String remark;
    /**
     * type names the kind of request and typeId its id; both are needed to find it.
     */
    private String type;
    private String typeId;

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
