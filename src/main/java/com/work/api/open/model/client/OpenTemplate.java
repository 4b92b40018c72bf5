package com.work.api.open.model.client;

import java.io.Serializable;
import java.util.List;

/**
 * An SMS template: checkStatus 1 while under review, 2 approved, else rejected; fields are the
 * names of its ${...} placeholders, in order.
 */
public class OpenTemplate implements Serializable {
    private String id;
    private String name;
    private String content;
    /**
     * Any value but 1 or 2 counts as rejected, so a missing status, read as 0, shows as rejected.
     */
    private int checkStatus;
    /**
     * Follows the placeholders' order in content: for "${name} at ${time}", fields is [name,
     * time].
     */
    private List<String> fields;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public List<String> getFields() {
        return fields;
    }
}
