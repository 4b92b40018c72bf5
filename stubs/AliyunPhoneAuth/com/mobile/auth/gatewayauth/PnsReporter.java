/* Stand-in for the Aliyun phone-number auth SDK (not on Maven Central): only the members this app calls. */
package com.mobile.auth.gatewayauth;

/**
 * Log reporting switch of PhoneNumberAuthHelper; the stand-in sends no logs anywhere.
 */
public class PnsReporter {

    private boolean mLoggerEnable;

    PnsReporter() {
    }

    public void setLoggerEnable(boolean enable) {
        mLoggerEnable = enable;
    }
}
