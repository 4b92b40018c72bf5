package com.work.api.open.model.client;

/**
 * One traffic violation: when and where, what was done, the points (fen) and the fine it cost,
 * and whether it is handled ("1") or not ("2").
 */
public class OpenViolation {
    private String date;
    private String area;
    private String act;
    /**
     * An int, so a violation sent without points reads as 0.
     */
    private int fen;
    private String money;
    /**
     * A string: compare with "1", not with 1.
     */
    private String handled;

    public String getDate() {
        return date;
    }

    public String getArea() {
        return area;
    }

    public String getAct() {
        return act;
    }

    public int getFen() {
        return fen;
    }

    public String getMoney() {
        return money;
    }

    public String getHandled() {
        return handled;
    }
}
