/*
 * Hosts a WebViewFragment in the empty_view container, with no title bar. The startWebView
 * overloads put the url under "WebHighActivity", an optional value under UA and the location-check
 * flag into a bundle, and that bundle becomes the fragment's arguments. The screen closes if the
 * bundle or url is missing, and back presses go to the fragment.
 */
package com.teldanix.admin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.teldanix.admin.R;
import com.teldanix.admin.fragment.WebViewFragment;

public class WebHighActivity extends BaseActivity {
    public static final String MH5_HOST = "https://mh5.app.example/#/";
    public static final String UA = "UA";
    /**
     * 是否检查定位权限
     */
    public static final String CheckLocation = "CheckLocation";
    /**
     * Set only when onInitValue finds a url.
     */
    private WebViewFragment webViewFragment;

    public static void startWebView(Context context, String url) {
        startWebView(context, url, null);
    }

    public static void startWebView(Context context, String url, String ua) {
        startWebView(context, url, ua, false);
    }

    public static void startWebView(Context context, String url, String ua, boolean checkLocation) {
        Intent intent = new Intent(context, WebHighActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("WebHighActivity", url);
        // UA is stored only when non-empty, so the fragment sees it as absent otherwise.
        if (!TextUtils.isEmpty(ua)) {
            bundle.putString(UA, ua);
        }
        bundle.putBoolean(CheckLocation, checkLocation);

        intent.putExtras(bundle);
        // FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        String url = bundle.getString("WebHighActivity");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webViewFragment = new WebViewFragment();
        webViewFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the cost of the transaction possibly not being restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, webViewFragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Back is handed entirely to the fragment's onBack; the activity's default back handling
        // is never called.
        webViewFragment.onBack();
    }
}
