/*
 * Request carrying an activity name and the entry button that was clicked, each held as a plain
 * string with a matching getter and setter.
 */
package com.work.api.open.model;

public class ActivityLogReq extends BaseReq {
    private String activityName;//活动名称
    private String button;//点击入口


    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getButton() {
        return button;
    }
}
