package com.teldanix.admin.model;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * One entry of a menu or option list: its title (a string id, or a plain title), icons for the
 * normal and selected states, and what it leads to or carries (a screen, a dialog, a value, an object).
 */
public class MenuParam {
    /**
     * Drawable ids. 0 when the constructor took none.
     */
    private int icon;
    private int sicon;
    /**
     * A string id. 0 for entries made with a plain title, whose sTitle is set instead and is null
     * otherwise.
     */
    private int title;
    private String sTitle;
    private String value;
    private Intent intent;
    private Fragment fragment;
    private Object obj;

    public MenuParam(int title, String value) {
        this.title = title;
        this.value = value;
    }

    public MenuParam(int title, Intent intent) {
        this.title = title;
        this.intent = intent;
    }

    public MenuParam(int title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    /**
     * An entry that opens a screen and also carries a value.
     */
    public MenuParam(int title, Intent intent, String value) {
        this(title, intent);
        this.value = value;
    }

    public MenuParam(int icon, int title, Intent intent) {
        this(title, intent);
        this.icon = icon;
    }

    public MenuParam(int icon, int sicon, int title, String value) {
        this(title, value);
        this.icon = icon;
        this.sicon = sicon;
    }

    /**
     * The only form with a plain title, and the only one with no string id, icons or value.
     */
    public MenuParam(String sTitle, Object obj) {
        this.sTitle = sTitle;
        this.obj = obj;
    }

    public int getIcon() {
        return icon;
    }

    public int getSicon() {
        return sicon;
    }

    public int getTitle() {
        return title;
    }

    public String getSTitle() {
        return sTitle;
    }

    public String getValue() {
        return value;
    }

    /**
     * The value is the one field that can change after construction.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public Intent getIntent() {
        return intent;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public Object getObj() {
        return obj;
    }
}
