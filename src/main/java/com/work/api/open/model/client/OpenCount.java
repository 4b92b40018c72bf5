package com.work.api.open.model.client;

/**
 * The unread messages and the pending requests of each kind, for the Home badges.
 */
public class OpenCount {
    /**
     * Each count is 0 when missing, the same as nothing pending.
     */
    private int message;
    private int leave;
    private int maintenance;
    private int expense;
    private int scheduling;

    public int getMessage() {
        return message;
    }

    public int getLeave() {
        return leave;
    }

    public int getMaintenance() {
        return maintenance;
    }

    public int getExpense() {
        return expense;
    }

    public int getScheduling() {
        return scheduling;
    }
}
