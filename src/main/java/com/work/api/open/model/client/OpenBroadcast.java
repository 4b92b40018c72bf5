package com.work.api.open.model.client;

/**
 * A broadcast, banner or shared deal: its text (HTML), picture, page and start day.
 */
public class OpenBroadcast {
    private String htmlContent;
    private String url;
    private String image;
    private String startDate;
    private String jetTime;

    public String getHtmlContent() {
        return htmlContent;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getJetTime() {
        return jetTime;
    }

    /**
     * This is the only setter here, so jetTime is the one field the client can change after
     * receiving.
     */
    public void setJetTime(String jetTime) {
        this.jetTime = jetTime;
    }
}
