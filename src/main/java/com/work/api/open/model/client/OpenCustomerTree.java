package com.work.api.open.model.client;

import java.io.Serializable;

/**
 * A customer in the tree of customers: its id and name and those of its parent.
 */
public class OpenCustomerTree implements Serializable {
    private String id;
    private String customerName;
    private String parentId;
    private String parentName;

    public String getId() {
        return id;
    }

    public String getCustomerName() {
        return customerName;
    }

    /**
     * The tree is held only as parent links; follow parentId to reach a customer's ancestors.
     */
    public String getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }
}
