package com.work.api.open.model.client;

/**
 * A leave of a driver (date applied, name, type, first and last day, days), or a row of the
 * summary by person (name, phone and the days of leave added up).
 */
public class OpenLeave {
    /**
     * name and phone belong to summary rows, and userName and the leave fields to leave rows; each
     * shape leaves the other's fields null.
     */
    private String name;
    private String phone;
    private String date;
    private String userName;
    private String leaveTypeName;
    private String startDate;
    private String endDate;
    /**
     * Days arrive as text, so adding them up means parsing each value first.
     */
    private String days;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getDate() {
        return date;
    }

    public String getUserName() {
        return userName;
    }

    public String getLeaveTypeName() {
        return leaveTypeName;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getDays() {
        return days;
    }
}
