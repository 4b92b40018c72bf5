package com.work.api.open.model.client;

/**
 * A row of the dispatch report: what it counts (a day, a driver, a vehicle or a customer) and the
 * numbers of its tasks; the last row holds the totals.
 */
public class OpenSchedulingReport {
    private String name;
    /**
     * Counts are text; summing rows means parsing each, though the last row already holds the
     * totals.
     */
    private String total;
    private String noDriver;
    private String noNotice;
    private String executed;
    private String unExecuted;

    public String getName() {
        return name;
    }

    public String getTotal() {
        return total;
    }

    /**
     * Tasks that have no driver yet.
     */
    public String getNoDriver() {
        return noDriver;
    }

    /**
     * Tasks whose drivers were not notified.
     */
    public String getNoNotice() {
        return noNotice;
    }

    /**
     * Tasks completed.
     */
    public String getExecuted() {
        return executed;
    }

    public String getUnExecuted() {
        return unExecuted;
    }
}
