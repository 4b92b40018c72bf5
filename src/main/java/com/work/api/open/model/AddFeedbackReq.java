package com.work.api.open.model;

/**
 * Feedback: its text, its type (3 cancels the account) and up to three photo URLs.
 */
public class AddFeedbackReq extends BaseReq {
    private String content;
    /**
     * Type 3 cancels the account. Left unset, the type is 0.
     */
    private int type;
    /**
     * pic1 to pic3 hold photo URLs; unused ones stay null.
     */
    private String pic1;
    private String pic2;
    private String pic3;

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public void setPic3(String pic3) {
        this.pic3 = pic3;
    }
}
