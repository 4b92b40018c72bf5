package com.work.api.open.model.client;

import java.io.Serializable;

/**
 * A group of the company; its code is one bit, so that a set of groups is one mask.
 */
public class OpenGroup implements Serializable {
    private String groupName;
    private long code;

    public String getGroupName() {
        return groupName;
    }

    public long getCode() {
        return code;
    }

    /**
     * The same group when the code is the same (a group list comes back as copies).
     */
    @Override
    public boolean equals(Object o) {
        // Only code decides equality, so two groups with different names but the same code are
        // equal.
        return o instanceof OpenGroup && ((OpenGroup) o).code == code;
    }

    @Override
    public int hashCode() {
        // It hashes code alone to stay consistent with equals.
        return Long.hashCode(code);
    }
}
