/* Stand-in for the Aliyun phone-number auth SDK (not on Maven Central): only the members this app calls. */
package com.mobile.auth.gatewayauth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One-tap sign-in by the SIM's phone number. This build has no carrier gateway, so the helper
 * never issues a token: every request is answered at once through
 * TokenResultListener.onTokenFailed with a TokenRet JSON whose code is CODE_UNAVAILABLE.
 */
public class PhoneNumberAuthHelper {

    /**
     * Code of every result this stand-in reports; a real token would come with "600000".
     */
    public static final String CODE_UNAVAILABLE = "unavailable";

    private final TokenResultListener mListener;
    private final PnsReporter mReporter = new PnsReporter();
    private AuthUIConfig mAuthUIConfig;
    private String mAuthSDKInfo;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        mListener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public void setAuthUIConfig(AuthUIConfig authUIConfig) {
        mAuthUIConfig = authUIConfig;
    }

    public PnsReporter getReporter() {
        return mReporter;
    }

    public void setAuthSDKInfo(String authSDKInfo) {
        mAuthSDKInfo = authSDKInfo;
    }

    /**
     * Reports that phone-number sign-in is not available here.
     */
    public void checkEnvAvailable(int type) {
        reportUnavailable();
    }

    /**
     * Reports that no login token can be had here.
     */
    public void getLoginToken(Context context, int timeout) {
        // Context and timeout are ignored here; the SDK waits up to the timeout for the carrier's
        // token.
        reportUnavailable();
    }

    /**
     * The stand-in shows no sign-in page, so there is no loading view to hide.
     */
    public void hideLoginLoading() {
    }

    private void reportUnavailable() {
        if (mListener == null) {
            return;
        }
        try {
            JSONObject ret = new JSONObject();
            ret.put("code", CODE_UNAVAILABLE);
            ret.put("msg", "Phone number sign-in is not available in this build");
            mListener.onTokenFailed(ret.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
