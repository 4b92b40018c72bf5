package com.work.api.open.model;

/**
 * Asks how many SMS one message of the template with these parameter values (a JSON object) takes.
 */
public class CountSmsReq extends BaseReq {
    private String templateId;
    /**
     * A JSON object of values, e.g. {"params1":"08:00"} for a ${params1} placeholder.
     */
    private String params;

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
