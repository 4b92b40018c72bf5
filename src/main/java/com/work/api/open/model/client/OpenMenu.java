package com.work.api.open.model.client;

import java.util.List;

/**
 * A Home section or one of its entries: url is a web page (http...) or an activity class name,
 * optionally with "?data"; count is the badge, remind the red dot.
 */
public class OpenMenu {
    private String name;
    private String icon;
    private String url;
    private boolean remind;
    /**
     * Only count has a setter, so a screen can update the badge without rebuilding the menu.
     */
    private int count;
    /**
     * Null when the response has none; check before iterating.
     */
    private List<OpenMenu> subMenus;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public boolean getRemind() {
        return remind;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<OpenMenu> getSubMenus() {
        return subMenus;
    }
}
