package com.work.api.open.model;

/**
 * Adds an expense type: its name, income (4) or expense (8), and a remark.
 */
public class AddExpenseTypeReq extends BaseReq {
    private String typeName;//费用类别
    /**
     * 4 for income, 8 for expense; left unset it is 0, which is neither.
     */
    private int inOut;//收支
    private String remark;//备注

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setInOut(int inOut) {
        this.inOut = inOut;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
