package com.work.api.open.model.client;

import java.io.Serializable;
import java.util.List;

/**
 * A custom field of dispatch tasks: its name, type (1 text, 2 integer, 3 decimal, 4 date, 5 time,
 * 6 choice of listValue, 7 images, 8 number), whether it is required (bit 1), the built-in field it
 * follows (managerPos, "" for none), its value and, for images, their URLs joined by ";".
 * obj is the screen's image adapter of the field and is never sent.
 */
public class OpenCustomize implements Serializable {
    private String id;
    private String name;
    private int type;
    /**
     * Test bit 1 (isRequired & 1) rather than comparing the whole int to 1.
     */
    private int isRequired;
    private String managerPos;
    private int maxPicCount;
    private List<String> listValue;
    private String value;
    /**
     * For type 7, the URLs are joined by ";", e.g. "a.jpg;b.jpg"; split on ";" to get each one.
     */
    private String image;
    /**
     * transient keeps the adapter out of Java serialization, so obj is null after deserializing.
     */
    private transient Object obj;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getIsRequired() {
        return isRequired;
    }

    public String getManagerPos() {
        return managerPos;
    }

    public int getMaxPicCount() {
        return maxPicCount;
    }

    public List<String> getListValue() {
        return listValue;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
