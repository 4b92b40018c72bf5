package com.work.api.open.model;

/**
 * Sends a broadcast SMS: the template with its parameter values (a JSON object), the phones each
 * followed by ";" and the text as the screen shows it.
 */
public class AddTaskReq extends BaseReq {
    private String name;
    private String templateId;
    /**
     * A JSON object of values for the template's placeholders.
     */
    private String params;
    /**
     * Every phone ends with ";", the last one too: "p1;p2;".
     */
    private String phones;
    private String content;

    public void setName(String name) {
        this.name = name;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setPhones(String phones) {
        this.phones = phones;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
