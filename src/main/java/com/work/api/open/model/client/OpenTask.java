package com.work.api.open.model.client;

/**
 * A broadcast SMS task the company sent: its template, text and number of recipients.
 */
public class OpenTask {
    private String name;
    private String gmtCreated;
    private String templateName;
    private String content;
    /**
     * Text for display; parse it before any arithmetic.
     */
    private String receiverCount;

    public String getName() {
        return name;
    }

    public String getGmtCreated() {
        return gmtCreated;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getContent() {
        return content;
    }

    public String getReceiverCount() {
        return receiverCount;
    }
}
