/*
 * Shows a web page inside the fragment, with a back arrow, a close button, a title bar and an
 * error or loading overlay. onInitView finds the views and onInitValue wires them up, so
 * onInitValue needs onInitView to have run first. onInitValue then loads the start page. The web
 * view reports load results, title changes and resource loads through the OnWebLoadListener
 * callbacks. Those callbacks switch the overlay, the title and the navigation buttons.
 */
package com.teldanix.admin.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teldanix.admin.R;
import com.teldanix.admin.view.WebViewHighProgress;
import com.work.util.AppUtils;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;

public class DiscoverFragment extends BaseFragment implements WebViewHighProgress.OnWebLoadListener {

    private View mErrorLayout;
    private TextView mErrorText;

    private MaterialMenuView mBack;
    private TextView mBackTitle;
    private TextView mWebTitle;
    private MaterialMenuView mClose;
    private WebViewHighProgress mWeb;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        mErrorLayout = findViewById(R.id.error_layout);
        mErrorText = findViewById(R.id.error_text);

        mBack = findViewById(R.id.web_back);
        mBackTitle = findViewById(R.id.web_back_title);
        mWebTitle = findViewById(R.id.web_title);
        mClose = findViewById(R.id.web_close);

        mWeb = findViewById(R.id.webview);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        // The error layout also serves as the loading overlay, so tapping it reloads the page
        // through reload().
        mErrorLayout.setOnClickListener(this);

        mWeb.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWeb.setOnWebLoadListener(this);

        mBack.setOnClickListener(this);
        mBackTitle.setOnClickListener(this);
        mClose.setOnClickListener(this);

        mBack.setState(MaterialMenuDrawable.IconState.ARROW);
        mClose.setState(MaterialMenuDrawable.IconState.X);


        loadWebUrl();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

    }

    /**
     * Builds the start address from the fixed discover base, adds the user's token, and adds the
     * app version code only when AppUtils returns app info; otherwise the version parameter is
     * left out.
     */
    private void loadWebUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("https://store.example");
        sb.append("/discover");
        sb.append("?token=");
        sb.append(getUser().getToken());
        AppUtils.AppInfo appInfo = AppUtils.getAppInfo(mActivity);
        if (appInfo != null) {
            sb.append("&version=");
            sb.append(appInfo.getVersionCode());
        }
        mWeb.loadUrl(sb.toString());
    }

    @Override
    public void onClick(@NonNull View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.error_layout:
                reload();
                break;
            case R.id.web_back:
            case R.id.web_back_title:
                onBack();
                break;
            case R.id.web_close:
                // Close flags the web view through setNeedClearHistory and then loads the start
                // page again, instead of stepping back one page.
                mWeb.setNeedClearHistory();
                loadWebUrl();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when the web view had history and stepped back. It returns false when the
     * view is null or has no history. onClick ignores the result.
     */
    public boolean onBack() {
        if (mWeb != null && mWeb.canGoBack()) {
            mWeb.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onLoadFinal() {
        // Runs when loading ends: the overlay stays visible with the error text if the web view
        // reports an error, and is hidden otherwise.
        if (mWeb.isWebError()) {
            mErrorLayout.setVisibility(View.VISIBLE);
            mErrorText.setText(R.string.text_discover_error);
        } else {
            mErrorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShowFileChooser() {

    }

    @Override
    public void onWebTitleChange(String newTitle) {
        // A null or empty page title falls back to the tab's own title string.
        if (!TextUtils.isEmpty(newTitle)) {
            mWebTitle.setText(newTitle);
        } else {
            mWebTitle.setText(R.string.tab_discover);
        }
    }

    @Override
    public void onLoadResource(String url) {
        // mBack's visibility stands in for all three navigation views, so they are switched
        // together and only when canGoBack no longer matches what is shown.
        if (mWeb.canGoBack()) {
            if (mBack.getVisibility() == View.GONE) {
                mBack.setVisibility(View.VISIBLE);
                mBackTitle.setVisibility(View.VISIBLE);
                mClose.setVisibility(View.VISIBLE);
            }

        } else {
            if (mBack.getVisibility() == View.VISIBLE) {
                mBack.setVisibility(View.GONE);
                mBackTitle.setVisibility(View.GONE);
                mClose.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void chooseLocation(String title, String resultId) {

    }

    @Override
    public void onReceivedError() {
        mErrorText.setText(R.string.text_discover_error);
    }

    public void reload() {
        if (mWeb != null) {
            // Shows the overlay with loading text before reloading. onLoadFinal later hides it, or
            // switches it to the error text.
            mErrorLayout.setVisibility(View.VISIBLE);
            mErrorText.setText(R.string.text_loading);
            mWeb.reload();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWeb != null) {
            mWeb.destroy();
        }
    }

}
