package com.work.api.open.model;

/**
 * Sets a new password for a phone, proven by an SMS code; or, for changePassword, the old password
 * and the new one.
 */
public class ForgetPasswordReq extends BaseReq {
    private String phone;
    private String countryCode;
    /**
     * The SMS code for a reset; changePassword does not use it.
     */
    private String code;
    /**
     * For a reset this is the new password; for changePassword it is the old one, and newPassword
     * holds the new.
     */
    private String password;
    private String newPassword;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
