package com.work.api.open.model.client;

import java.util.List;

/**
 * A row of the expense report: its group's name (a date, a driver or a plate) with the income due
 * (receivable), received and uncollected, the expense due (payable), paid and unpaid, and the
 * profit; or a row of the synthesized report: a plate with the amount of each expense type and,
 * last, the profit.
 */
public class OpenExpenseReport {
    /**
     * Only name and profit serve both report kinds; each of the other fields fits one kind.
     */
    private String name;
    /**
     * All amounts are text as sent, so parse them before doing arithmetic.
     */
    private String profit;
    private String receivable;
    private String payable;
    private String received;
    private String paid;
    private String uncollected;
    private String unpaid;
    /**
     * In the synthesized report, index i of expenseAmounts goes with index i of expenseTypes.
     */
    private List<String> expenseTypes;
    private List<String> expenseAmounts;

    public String getName() {
        return name;
    }

    public String getProfit() {
        return profit;
    }

    public String getReceivable() {
        return receivable;
    }

    public String getPayable() {
        return payable;
    }

    public String getReceived() {
        return received;
    }

    public String getPaid() {
        return paid;
    }

    public String getUncollected() {
        return uncollected;
    }

    public String getUnpaid() {
        return unpaid;
    }

    public List<String> getExpenseTypes() {
        return expenseTypes;
    }

    public List<String> getExpenseAmounts() {
        return expenseAmounts;
    }
}
