package com.work.api.open.model.client;

/**
 * One request waiting for or given an approval: its kind (type: leave, maintenance, cost or
 * vehicle) and the id of the request of that kind (typeId), the applicant, the state (1 pending,
 * 4 approved, 5 vetoed) and the fields its kind shows: dates and times, the route and order type of
 * a vehicle request, the expense type, in/out and amount of a cost, the days of a leave, the
 * maintenance type (1, 2, else other) and reason, and up to five photos.
 */
public class OpenApproval {
    private String type;
    private String typeId;
    /**
     * This is an int, so a missing status reads 0, which is none of 1, 4 or 5.
     */
    private int approvalStatus;//审批状态
    private String applicantName;//申请人
    private String date;//申请日期
    private String startDate;
    private String startTime;
    private String startName;//起点
    private String endDate;
    private String endTime;
    private String endName;//终点
    /**
     * Read only for vehicle requests; other kinds may leave it empty.
     */
    private String orderType;//用车类型
    private String plateNo;
    private String typeName;//类别
    private String content;
    /**
     * 0 when the field is missing, as with any int; read it only for costs.
     */
    private int inOut;//收支
    /**
     * Held as text just as received, so nothing is rounded here; parse it before adding amounts.
     */
    private String amount;
    /**
     * This is text, not a number; parse it before doing arithmetic.
     */
    private String days;//请假天数
    private int maintenanceType;//维修保养类型
    private String reason;
    /**
     * The photos are separate fields, at most five, and any unused one stays null.
     */
    private String pic1;
    private String pic2;
    private String pic3;
    private String pic4;
    private String pic5;

    public String getType() {
        return type;
    }

    public String getTypeId() {
        return typeId;
    }

    public int getApprovalStatus() {
        return approvalStatus;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public String getDate() {
        return date;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStartName() {
        return startName;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEndName() {
        return endName;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getContent() {
        return content;
    }

    public int getInOut() {
        return inOut;
    }

    public String getAmount() {
        return amount;
    }

    public String getDays() {
        return days;
    }

    public int getMaintenanceType() {
        return maintenanceType;
    }

    public String getReason() {
        return reason;
    }

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public String getPic4() {
        return pic4;
    }

    public String getPic5() {
        return pic5;
    }
}
