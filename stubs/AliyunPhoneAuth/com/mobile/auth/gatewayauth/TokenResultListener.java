/* Stand-in for the Aliyun phone-number auth SDK (not on Maven Central): only the members this app calls. */
package com.mobile.auth.gatewayauth;

/**
 * Receives the results of PhoneNumberAuthHelper as TokenRet JSON strings.
 */
public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
