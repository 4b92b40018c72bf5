/*
 * A WebView whose own web and chrome clients report titles, finished loads, main-frame errors,
 * resource loads and file chooser requests to one listener, each only while a listener is set.
 * Progress from the chrome client is kept in mProgress and drawn as a thin bar in onDraw until it
 * reaches 100. The view is also exposed to page scripts as "android", so a page can call
 * chooseLocation, which is passed on to the listener on the UI thread.
 */
package com.teldanix.admin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import com.teldanix.admin.R;

/**
 * A web view with a loading bar along its top that tells its listener about titles, loads and errors.
 */
public class WebViewHighProgress extends WebView {

    public interface OnWebLoadListener {
        void onWebTitleChange(String title);

        void onLoadFinal();

        void onReceivedError();

        void onShowFileChooser();

        void onLoadResource(String url);

        /**
         * A page asked to pick a location for the result with the given id.
         */
        void chooseLocation(String title, String resultId);
    }

    private final Paint mProgressPaint = new Paint();
    private OnWebLoadListener mListener;
    /**
     * Starts at 100 so no bar is drawn before the first progress report.
     */
    private int mProgress = 100;
    private boolean mWebError;
    private boolean mNeedClearHistory;

    public WebViewHighProgress(Context context) {
        this(context, null);
    }

    public WebViewHighProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.color_2da0f0));
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(this, "android");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                // Reset at each page start, so the flag only reflects the load in progress.
                mWebError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // One-shot: the history is cleared after the next page finishes, leaving that page
                // as the only entry.
                if (mNeedClearHistory) {
                    mNeedClearHistory = false;
                    clearHistory();
                }
                if (mListener != null) mListener.onLoadFinal();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failures of images, scripts and other subresources are ignored; only a failing
                // main page sets the flag.
                if (!request.isForMainFrame()) return;
                mWebError = true;
                if (mListener != null) mListener.onReceivedError();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                if (mListener != null) mListener.onLoadResource(url);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgress = newProgress;
                invalidate();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mListener != null) mListener.onWebTitleChange(title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (mListener != null) mListener.onShowFileChooser();
                // Returning false leaves the request to WebView's default handling; the callback
                // is not kept, and the listener only learns that a chooser was asked for.
                return false;
            }
        });
    }

    public void setOnWebLoadListener(OnWebLoadListener listener) {
        mListener = listener;
    }

    /**
     * Whether the last page failed to load.
     */
    public boolean isWebError() {
        return mWebError;
    }

    /**
     * Drops the page history once the next page has loaded.
     */
    public void setNeedClearHistory() {
        mNeedClearHistory = true;
    }

    @JavascriptInterface
    public void chooseLocation(String title, String resultId) {
        // Script calls arrive on a WebView background thread, so the listener is called through
        // post on the UI thread.
        if (mListener != null) post(() -> mListener.chooseLocation(title, resultId));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProgress < 100) {
            float height = getResources().getDisplayMetrics().density * 2;
            // The bar is two density-independent pixels tall, and the scroll offsets keep it at
            // the visible top; its width is the progress share, e.g. 45 on a 1080 px view gives
            // 486 px.
            canvas.drawRect(getScrollX(), getScrollY(), getScrollX() + getWidth() * mProgress / 100f, getScrollY() + height, mProgressPaint);
        }
    }
}
