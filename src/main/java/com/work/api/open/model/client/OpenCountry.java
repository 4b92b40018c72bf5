package com.work.api.open.model.client;

/**
 * A country the phone numbers may belong to: its name, its code for the server and its dialling number.
 */
public class OpenCountry {
    private String name;
    private String code;
    private String number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Kept as text, not an int, so any leading zeros stay.
     */
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
