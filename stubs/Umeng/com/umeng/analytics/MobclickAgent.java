/* Stand-in for Umeng analytics (its jar's classes lack the stack map frames a JVM needs, so it can't
   run here): only the member this app calls. It keeps nothing and sends nothing. */
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {

    /**
     * Where the real service counts a sign-in; here it is only logged.
     */
    public static void onProfileSignIn(String userId, String provider) {
        Log.i("MobclickAgent", "sign-in " + provider + " " + userId);
    }
}
