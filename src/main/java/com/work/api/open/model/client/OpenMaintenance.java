package com.work.api.open.model.client;

import java.util.List;

/**
 * A repair item of a maintenance order (name, part model, date, labour fee, unit price, quantity,
 * amount) or a finished work item (name, date, amount); repairWorks keeps the cells a list made
 * of it.
 */
public class OpenMaintenance {
    private String repairName;
    private String repairModel;
    private String repairDate;
    /**
     * Fees, price, quantity and amount are text; parse them before any arithmetic, and allow for
     * null.
     */
    private String workFee;
    private String price;
    private String quantity;
    private String amount;
    private String workName;
    private String workDate;
    /**
     * The only field a caller can set after construction; a list fills it with the cells it shows.
     */
    private List<String> repairWorks;

    /**
     * Builds a repair item only: workName, workDate and repairWorks stay null, so a work item
     * comes from the parser.
     */
    public OpenMaintenance(String repairName, String repairModel, String repairDate, String workFee, String price, String quantity, String amount) {
        this.repairName = repairName;
        this.repairModel = repairModel;
        this.repairDate = repairDate;
        this.workFee = workFee;
        this.price = price;
        this.quantity = quantity;
        this.amount = amount;
    }

    public String getRepairName() {
        return repairName;
    }

    public String getRepairModel() {
        return repairModel;
    }

    public String getRepairDate() {
        return repairDate;
    }

    public String getWorkFee() {
        return workFee;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getAmount() {
        return amount;
    }

    public String getWorkName() {
        return workName;
    }

    public String getWorkDate() {
        return workDate;
    }

    public List<String> getRepairWorks() {
        return repairWorks;
    }

    public void setRepairWorks(List<String> repairWorks) {
        this.repairWorks = repairWorks;
    }
}
