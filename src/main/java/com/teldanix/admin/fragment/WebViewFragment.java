package com.teldanix.admin.fragment;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import com.pelrono.permission.PermissionsResultAction;
import com.teldanix.admin.activity.WebHighActivity;
import com.teldanix.admin.view.WebViewHighProgress;

/**
 * A web page filling its screen: the URL given under "WebHighActivity", the user agent extended
 * by the UA argument, and with CheckLocation the location permission asked before the page loads
 * (the page loads either way; a refusal offers the app's settings).
 */
public class WebViewFragment extends BaseFragment {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};
    private WebViewHighProgress mWeb;

    @Override
    public View onCustomContentView() {
        // Its own view, so no layout named after the class is looked for.
        mWeb = new WebViewHighProgress(requireContext());
        return mWeb;
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        Bundle arguments = requireArguments();
        String ua = arguments.getString(WebHighActivity.UA);
        // Appended after a space to the WebView's own agent; a missing or empty argument leaves
        // the agent as it is.
        if (!TextUtils.isEmpty(ua)) {
            WebSettings settings = mWeb.getSettings();
            settings.setUserAgentString(settings.getUserAgentString() + " " + ua);
        }
        // The URL is stored under the activity's simple class name, not a named constant.
        String url = arguments.getString(WebHighActivity.class.getSimpleName());
        // Asks only when the flag is set and the permission is not yet held; otherwise the page
        // loads at once.
        if (arguments.getBoolean(WebHighActivity.CheckLocation) && !hasPermission(LOCATION)) {
            onPermissionChecker(LOCATION, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    mWeb.loadUrl(url);
                }

                @Override
                public void onDenied(String permission) {
                    mActivity.showMissingPermissionDialog();
                    mWeb.loadUrl(url);
                }
            });
        } else {
            mWeb.loadUrl(url);
        }
    }

    /**
     * Back goes to the page before, or closes the screen at the first page.
     */
    public void onBack() {
        // The host has to call this on back; the fragment does not hear the key itself.
        if (mWeb.canGoBack()) {
            mWeb.goBack();
        } else {
            mActivity.finish();
        }
    }
}
