package com.work.api.open.model.client;

import java.io.Serializable;

/**
 * An order type (typeName, and driverVehicleType: "2" or "4" for a vehicle only), a city (cityName)
 * or an assign type (name and value): the three lists share this model.
 */
public class OpenOrderType implements Serializable {
    /**
     * Every field has a setter, so a screen can build an entry itself without the server.
     */
    private String id;
    private String typeName;
    private String cityName;
    /**
     * name and value are an assign type's pair; typeName and cityName stay null on it.
     */
    private String name;
    private String value;
    /**
     * Text, so compare with "2" and "4" as strings; null on cities and assign types.
     */
    private String driverVehicleType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDriverVehicleType() {
        return driverVehicleType;
    }

    public void setDriverVehicleType(String driverVehicleType) {
        this.driverVehicleType = driverVehicleType;
    }
}
