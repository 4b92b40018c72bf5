/*
 * Holds a report row or a single trip in one read-only bean: every field has a getter and none has
 * a setter. A row nests its trips as more instances of this class in detailList, so the same
 * getters serve both levels and trip-only fields are simply unset on a row. Only mileage and
 * travel time are numeric; all other metrics are strings and must be parsed before any arithmetic.
 */
package com.work.api.open.model.client;

import java.util.List;

/**
 * One row of the OBD trip report or one trip. A report row has its group's name, summed mileage
 * (km), travel time (seconds) and fuel (total, and average per 100 km) and its trips in detailList;
 * a trip also has the device's imei, its vehicle, its times and the OBD metrics of the trip.
 */
public class OpenTravelReport {
    private String name;
    /**
     * plateNo and imei identify the vehicle and device of a trip; on a report row they may stay
     * null, since only the name is documented for rows.
     */
    private String plateNo;
    private String imei;
    private String startTime;
    private String endTime;
    /**
     * A double in kilometres, so fractional distances such as 12.5 km are kept; a missing value
     * stays 0.0.
     */
    private double mileage;
    /**
     * Seconds as a long; e.g. 5400 means 1 hour 30 minutes, found as 5400 / 3600 = 1 and 5400 %
     * 3600 / 60 = 30.
     */
    private long travelTime;
    /**
     * Trips of this row, typed as this class; it stays null unless set from outside, so callers
     * should check before iterating.
     */
    private List<OpenTravelReport> detailList;
    /**
     * Fuel figures arrive ready made and the class does no arithmetic; e.g. a total of 12 over 150
     * km corresponds to an average of 8 per 100 km, as 12 / 150 × 100 = 8.
     */
    private String avgTravelOilCost;
    private String totTravelOilCost;
    /**
     * From here on, trip fields: each is a String the class never converts, so units and formats
     * are whatever the value holds.
     */
    private String travelID;
    private String totalMiles;
    private String totalVol;
    private String ureaPer;
    private String vin;
    private String faultCode;
    private String engineLoad;
    private String coolTemp;
    private String mapPressure;
    private String inTelTemp;
    private String travelMaxWaterTemp;
    private String highRotateTimes;
    private String highRotateSeconds;
    private String travelMaxRotate;
    private String slowRotateTimes;
    private String longSlowRotateSeconds;
    private String slowRotateSeconds;
    private String travelOilCostSpeed;
    /**
     * These totals are separate fields from the row-level totTravelOilCost and mileage above; the
     * class keeps no link between them.
     */
    private String totalTravelOilCost;
    private String totalTravelMiles;
    private String tiredSeconds;
    private String travelAvgSpeed;
    private String travelMaxSpeed;
    private String travelRushAddSpeedTimes;
    private String travelRushMinusSpeedTimes;
    private String travelRushRotateTimes;
    private String travelRushChangeRoadTimes;
    private String travelRushHaltTimes;
    private String batterVoltage;
    private String travelMaxElePressure;
    private String intAirFlow;
    private String thPosition;
    private String fireAngle;

    /**
     * Getters below only return the stored field; none copies lists or formats numbers.
     */
    public String getName() {
        return name;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getImei() {
        return imei;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public double getMileage() {
        return mileage;
    }

    public long getTravelTime() {
        return travelTime;
    }

    public List<OpenTravelReport> getDetailList() {
        return detailList;
    }

    public String getAvgTravelOilCost() {
        return avgTravelOilCost;
    }

    public String getTotTravelOilCost() {
        return totTravelOilCost;
    }

    public String getTravelID() {
        return travelID;
    }

    public String getTotalMiles() {
        return totalMiles;
    }

    public String getTotalVol() {
        return totalVol;
    }

    public String getUreaPer() {
        return ureaPer;
    }

    public String getVin() {
        return vin;
    }

    public String getFaultCode() {
        return faultCode;
    }

    public String getEngineLoad() {
        return engineLoad;
    }

    public String getCoolTemp() {
        return coolTemp;
    }

    public String getMapPressure() {
        return mapPressure;
    }

    public String getInTelTemp() {
        return inTelTemp;
    }

    public String getTravelMaxWaterTemp() {
        return travelMaxWaterTemp;
    }

    public String getHighRotateTimes() {
        return highRotateTimes;
    }

    public String getHighRotateSeconds() {
        return highRotateSeconds;
    }

    public String getTravelMaxRotate() {
        return travelMaxRotate;
    }

    public String getSlowRotateTimes() {
        return slowRotateTimes;
    }

    public String getLongSlowRotateSeconds() {
        return longSlowRotateSeconds;
    }

    public String getSlowRotateSeconds() {
        return slowRotateSeconds;
    }

    public String getTravelOilCostSpeed() {
        return travelOilCostSpeed;
    }

    public String getTotalTravelOilCost() {
        return totalTravelOilCost;
    }

    public String getTotalTravelMiles() {
        return totalTravelMiles;
    }

    public String getTiredSeconds() {
        return tiredSeconds;
    }

    public String getTravelAvgSpeed() {
        return travelAvgSpeed;
    }

    public String getTravelMaxSpeed() {
        return travelMaxSpeed;
    }

    public String getTravelRushAddSpeedTimes() {
        return travelRushAddSpeedTimes;
    }

    public String getTravelRushMinusSpeedTimes() {
        return travelRushMinusSpeedTimes;
    }

    public String getTravelRushRotateTimes() {
        return travelRushRotateTimes;
    }

    public String getTravelRushChangeRoadTimes() {
        return travelRushChangeRoadTimes;
    }

    public String getTravelRushHaltTimes() {
        return travelRushHaltTimes;
    }

    public String getBatterVoltage() {
        return batterVoltage;
    }

    public String getTravelMaxElePressure() {
        return travelMaxElePressure;
    }

    public String getIntAirFlow() {
        return intAirFlow;
    }

    public String getThPosition() {
        return thPosition;
    }

    public String getFireAngle() {
        return fireAngle;
    }
}
