package com.work.api.open.model;

/**
 * Lists the company's requests of one kind (type: leave, maintenance, cost or vehicle): the
 * pending ones (approvalStatus 1) or those already approved or vetoed (any other value).
 */
public class ListApprovalReq extends BaseReq {
    private String type;
    /**
     * Unset it is 0, which is not 1, so the approved or vetoed requests are listed.
     */
    private int approvalStatus;

    public void setType(String type) {
        this.type = type;
    }

    public void setApprovalStatus(int approvalStatus) {
        this.approvalStatus = approvalStatus;
    }
}
