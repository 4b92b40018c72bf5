/*
 * A WebView that draws its own loading bar but sets no clients itself: whoever sets its chrome
 * client must pass progress to onWebProgressChanged, and the bar shows while that value stays
 * under 100.
 */
package com.teldanix.admin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.teldanix.admin.R;

/**
 * A web view with JavaScript on and a loading bar along its top, moved by its chrome client
 * through {@link #onWebProgressChanged(int)}.
 */
public class WebViewProgress extends WebView {
    private final Paint mProgressPaint = new Paint();
    private int mProgress = 100;

    public WebViewProgress(Context context) {
        this(context, null);
    }

    public WebViewProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.color_2da0f0));
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    public void onWebProgressChanged(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProgress < 100) {
            // The height is a fixed 6 pixels, not scaled by density; the scroll offsets pin the
            // bar to the visible top, e.g. progress 30 on a 720 px view draws 216 px.
            canvas.drawRect(getScrollX(), getScrollY(), getScrollX() + getWidth() * mProgress / 100f,
                    getScrollY() + 6, mProgressPaint);
        }
    }
}
