/* Stand-in for StatusBarUtil (not on Maven Central): only the members this app calls. */
package com.jaeger.library;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Status bar colouring for an activity's window.
 */
@SuppressWarnings("deprecation")
public class StatusBarUtil {

    /**
     * Views already moved below the status bar, so that a second call does not move them again.
     */
    private static final Set<View> sOffsetViews = Collections.newSetFromMap(new WeakHashMap<>());

    private StatusBarUtil() {
    }

    /**
     * Gives the window's status bar this solid colour.
     */
    public static void setColor(Activity activity, int color) {
        Window window = drawStatusBarBackground(activity);
        // Sets the colour as given, unlike StatusBarUtil, whose setColor without an alpha first
        // darkens the colour with a semi-transparent black.
        window.setStatusBarColor(color);
    }

    /**
     * Lets the content draw under the status bar, which is tinted black with this alpha (0 to 255,
     * 0 is fully transparent). A non-null needOffsetView gets the status bar height added to its
     * top margin, once, so it stays below the bar.
     */
    public static void setTranslucentForImageView(Activity activity, int statusBarAlpha, View needOffsetView) {
        Window window = drawStatusBarBackground(activity);
        window.setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (needOffsetView != null && !sOffsetViews.contains(needOffsetView)
                && needOffsetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            params.topMargin += getStatusBarHeight(activity);
            needOffsetView.setLayoutParams(params);
            sOffsetViews.add(needOffsetView);
        }
    }

    private static Window drawStatusBarBackground(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        return window;
    }

    private static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
