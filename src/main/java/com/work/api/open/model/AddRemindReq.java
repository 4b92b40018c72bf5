/*
 * Holds a reminder's settings as one request: the target, whether it runs on dates or on mileage,
 * and its message. The date fields (period, nextDate, dateConfig) and the mileage fields
 * (totalTravel, mileage, intervalMileage) all exist at once. The class never clears the set that
 * type does not use, so values set earlier stay until they are overwritten.
 */
package com.work.api.open.model;

/**
 * Adds or edits a reminder for a vehicle (obj 1) or a driver (obj 2): date based (type 1: next
 * date, period in days, when to remind as a bit mask) or mileage based (type 2).
 */
public class AddRemindReq extends BaseReq {
    private String id;
    /**
     * type, needSms, obj and dateConfig are primitive ints that read 0 until set.
     */
    private int type;
    private String content;
    private int needSms;
    private int obj;
    /**
     * The target is named both by label (plateNo, driverName) and by id, and each of these is
     * stored independently.
     */
    private String plateNo;
    private String vehicleId;
    private String driverName;
    private String driverId;
    private String period;//提醒周期
    private String nextDate;
    private int dateConfig;
    private String totalTravel;//总历程
    /**
     * Mileage values are strings, so no numeric range is enforced here.
     */
    private String mileage;
    private String intervalMileage;//里程间隔
    private String remark;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNeedSms(int needSms) {
        this.needSms = needSms;
    }

    public void setObj(int obj) {
        this.obj = obj;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setNextDate(String nextDate) {
        this.nextDate = nextDate;
    }

    public void setDateConfig(int dateConfig) {
        this.dateConfig = dateConfig;
    }

    public void setTotalTravel(String totalTravel) {
        this.totalTravel = totalTravel;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public void setIntervalMileage(String intervalMileage) {
        this.intervalMileage = intervalMileage;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
