package com.work.api.open.model.client;

import java.io.Serializable;

/**
 * An expense type (name, income 4 or expense 8, remark) or an expense of one type: its date, whom
 * it is paid to or from (1 a contact, 2 a driver, 4 a vehicle), the plate, the amount, its in/out
 * and whether it is settled (1). Serializable, since a picked type goes back in an Intent.
 */
public class OpenExpense implements Serializable {
    /**
     * The UID is fixed, so the copy in the Intent still deserializes when added members would
     * change the computed UID.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String typeName;//费用类别
    private int inOut;//收支
    private String remark;//备注
    private String date;//日期
    /**
     * 0, the unset default, is none of 1, 2 or 4.
     */
    private int payTo;//收付对象类型
    private String contactsName;//联系人
    private String driverName;//司机
    private String plateNo;//车牌号
    /**
     * A double, so sums can pick up binary rounding: 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double amount;//金额
    private int isSettled;//是否结算

    public String getId() {
        return id;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getInOut() {
        return inOut;
    }

    public String getRemark() {
        return remark;
    }

    public String getDate() {
        return date;
    }

    public int getPayTo() {
        return payTo;
    }

    public String getContactsName() {
        return contactsName;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public double getAmount() {
        return amount;
    }

    public int getIsSettled() {
        return isSettled;
    }
}
