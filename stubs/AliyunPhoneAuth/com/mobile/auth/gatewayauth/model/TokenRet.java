/* Stand-in for the Aliyun phone-number auth SDK (not on Maven Central): only the members this app calls. */
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A result of PhoneNumberAuthHelper, read from the JSON string given to TokenResultListener:
 * {"code": "...", "msg": "...", "token": "..."}, where code "600000" means a token was issued.
 */
public class TokenRet {

    private String mCode;
    private String mToken;

    public static TokenRet fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            TokenRet ret = new TokenRet();
            ret.mCode = object.optString("code", null);
            ret.mToken = object.optString("token", null);
            return ret;
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a TokenRet JSON string: " + json, e);
        }
    }

    public String getCode() {
        return mCode;
    }

    public String getToken() {
        return mToken;
    }
}
