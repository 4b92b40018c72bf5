/*
 * Shows toasts for success, info, warning and error. Resource ids are turned into strings, then
 * the message goes to show with LENGTH_SHORT. Only the three-argument info sets its own duration
 * and passes the id straight to Toast.
 */
package com.work.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages: success, information, warning and error, each a toast.
 */
public class ToastUtil {

    public static void success(Context context, int resId) {
        // getString throws Resources.NotFoundException for an id that does not exist.
        show(context, context.getString(resId));
    }

    public static void success(Context context, String message) {
        show(context, message);
    }

    public static void info(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void info(Context context, String message) {
        show(context, message);
    }

    /**
     * With the toast's duration: Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void info(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    public static void warning(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void warning(Context context, String message) {
        show(context, message);
    }

    public static void error(Context context, int resId) {
        show(context, context.getString(resId));
    }

    /**
     * Taking a CharSequence lets styled text, such as a SpannableString, keep its spans.
     */
    public static void error(Context context, CharSequence message) {
        show(context, message);
    }

    /**
     * Every path except the three-argument info ends here, so a change to the duration here
     * changes all of them.
     */
    private static void show(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
