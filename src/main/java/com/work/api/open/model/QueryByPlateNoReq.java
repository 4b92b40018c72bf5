package com.work.api.open.model;

/**
 * Asks for the violations of a plate; the plate's VIN and engine number must go with it, and the
 * plate type code ("01", "02", "51" or "52").
 */
public class QueryByPlateNoReq extends BaseReq {
    /**
     * All four fields are Strings; a code such as "01" held as an int would lose its leading zero.
     */
    private String plateNo;
    private String vin;
    private String engineNo;
    private String vioType;

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public void setVioType(String vioType) {
        this.vioType = vioType;
    }
}
