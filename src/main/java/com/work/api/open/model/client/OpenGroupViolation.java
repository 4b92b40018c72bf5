package com.work.api.open.model.client;

import java.util.List;

/**
 * One vehicle's row of the violation report: how many violations, their points and fines, how
 * many handled and not; the last row of a report holds the totals. The violations are filled in
 * when the row is expanded.
 */
public class OpenGroupViolation {
    /**
     * Only violations has a setter; every other field is read-only here and filled when the
     * response is parsed.
     */
    private String vehicleId;
    private String plateNo;
    private String total;
    private int sumFen;
    private String sumMoney;
    private int handled;
    private int notHandled;
    /**
     * Null until the row is expanded, and only setViolations writes it, so check for null before
     * listing.
     */
    private List<OpenViolation> violations;

    public String getVehicleId() {
        return vehicleId;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getTotal() {
        return total;
    }

    public int getSumFen() {
        return sumFen;
    }

    public String getSumMoney() {
        return sumMoney;
    }

    public int getHandled() {
        return handled;
    }

    public int getNotHandled() {
        return notHandled;
    }

    public List<OpenViolation> getViolations() {
        return violations;
    }

    public void setViolations(List<OpenViolation> violations) {
        this.violations = violations;
    }
}
