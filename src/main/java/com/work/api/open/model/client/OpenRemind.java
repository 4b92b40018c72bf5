package com.work.api.open.model.client;

import java.io.Serializable;

/**
 * A reminder for a vehicle or a driver: date based (type 1: next date, period in days, when to
 * remind as a bit mask) or mileage based (other types: the vehicle's total travel, the mileage
 * it is due at and the interval). A reminder type has only its name. Serializable, since a picked
 * type goes back in an Intent.
 */
public class OpenRemind implements Serializable {
    /**
     * Fixed, so a type sent back in an Intent still reads after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private int type;
    private String content;
    private int needSms;
    private String plateNo;
    private String vehicleId;
    private String driverName;
    private String driverId;
    /**
     * Text in days, unlike the int mileage fields, so parse it before any date arithmetic.
     */
    private String period;
    private String nextDate;
    /**
     * A bit mask: test single bits with & rather than comparing the whole value.
     */
    private int dateConfig;
    /**
     * The mileage fields default to 0 when absent, as on date-based reminders, so 0 there does not
     * mean no travel.
     */
    private int totalTravel;
    private int mileage;
    private int intervalMileage;
    private String remark;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public int getNeedSms() {
        return needSms;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getPeriod() {
        return period;
    }

    public String getNextDate() {
        return nextDate;
    }

    public int getDateConfig() {
        return dateConfig;
    }

    public int getTotalTravel() {
        return totalTravel;
    }

    public int getMileage() {
        return mileage;
    }

    public int getIntervalMileage() {
        return intervalMileage;
    }

    public String getRemark() {
        return remark;
    }
}
