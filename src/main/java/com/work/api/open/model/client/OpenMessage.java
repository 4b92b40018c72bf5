package com.work.api.open.model.client;

/**
 * A message of the inbox: hasRead is 1 while unread, 2 once read; position is the row it sits in
 * on the list (kept on the device only).
 */
public class OpenMessage {
    private String id;
    private String title;
    private String content;
    private String gmtCreated;
    private int hasRead;
    /**
     * Written by setPosition and never read back through this class.
     */
    private int position;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getGmtCreated() {
        return gmtCreated;
    }

    public int getHasRead() {
        return hasRead;
    }

    /**
     * Set to 2 to mark the message read on the device; keep 1 and 2 in step with the server's
     * values.
     */
    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
