package com.work.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The phone: dialling and the device's id.
 */
public class PhoneUtils {

    /**
     * Opens the dialler with the number filled in.
     */
    public static void dial(Context context, String phone) {
        // ACTION_DIAL only opens the dialler, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // The context may not be an activity, and starting from one without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * An id of this device that stays the same across starts (the Android id, as apps may no longer
     * read the IMEI).
     */
    public static String getDeviceIMEI(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
