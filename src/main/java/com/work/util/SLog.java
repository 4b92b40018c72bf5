package com.work.util;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class SLog {
    /**
     * Filter the log by this tag to see all the app's messages.
     */
    private static final String TAG = "Cheoa";

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }
}
