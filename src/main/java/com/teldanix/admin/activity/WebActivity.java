/*
 * Shows a web page in a full-screen WebViewHighProgress. Its title and address come from one of
 * the two launcherWeb overloads, either as string resource ids or as plain strings. The "b_link"
 * extra tells onInitValue which form the extras hold, and a missing address closes the screen.
 * Back steps through web history before closing, the close icon in the title bar finishes at once,
 * and page title changes replace the screen title.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.admin.R;
import com.teldanix.admin.view.WebViewHighProgress;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;

public class WebActivity extends BaseActivity implements WebViewHighProgress.OnWebLoadListener {
    /**
     * These extra keys are shared by the launchers and onInitValue; TITLE and URL hold ints or
     * Strings depending on BLINK.
     */
    private static final String TITLE = "title";
    private static final String URL = "url";
    private static final String BLINK = "b_link";
    private WebViewHighProgress mWeb;

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // Only the String overload of launcherWeb sets this flag; the int overload leaves it at
        // the false default.
        boolean link = getIntent().getBooleanExtra(BLINK, false);
        if (link) {
            setTitleName(getIntent().getStringExtra(TITLE));
            String url = getIntent().getStringExtra(URL);
            if (TextUtils.isEmpty(url)) {
                finish();
                return;
            }
            // mWeb was created in onCustomContentView, which has to run before this point.
            mWeb.loadUrl(url);
        } else {
            // With no title resource given, the app name is used; -1 marks a missing url resource.
            setTitleName(getIntent().getIntExtra(TITLE, R.string.app_name));
            int url = getIntent().getIntExtra(URL, -1);
            if (url == -1) {
                finish();
                return;
            }
            mWeb.loadUrl(getString(url));
        }
    }

    @Override
    public View onCustomContentView() {
        mWeb = new WebViewHighProgress(this);
        // Turns off the overscroll edge effect.
        mWeb.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWeb.setOnWebLoadListener(this);
        return mWeb;
    }

    @Override
    public View onCustomTitleRight(TextView right) {
        MaterialMenuView materialMenuView = new MaterialMenuView(this);
        // Shows the menu icon in its X state, which works as a close button together with
        // onRightClickListener.
        materialMenuView.setState(MaterialMenuDrawable.IconState.X);
        materialMenuView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        return materialMenuView;
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page while the web view has history, and closes the screen
        // only after that.
        if (mWeb.canGoBack()) {
            mWeb.goBack();
        } else {
            finish();
        }
    }

    public static void launcherWeb(BaseActivity baseActivity, int title, int url) {
        Intent intent = new Intent(baseActivity, WebActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        baseActivity.startActivity(intent);
    }

    public static void launcherWeb(BaseActivity baseActivity, String title, String url) {
        Intent intent = new Intent(baseActivity, WebActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        intent.putExtra(BLINK, true);
        baseActivity.startActivity(intent);
    }

    @Override
    public void onWebTitleChange(String title) {
        // An empty page title falls back to the app name.
        if (!TextUtils.isEmpty(title)) {
            setTitleName(title);
        } else {
            setTitleName(R.string.app_name);
        }
    }

    /**
     * The remaining listener callbacks do nothing in this screen.
     */
    @Override
    public void onLoadFinal() {

    }

    @Override
    public void onReceivedError() {

    }

    @Override
    public void onShowFileChooser() {

    }

    @Override
    public void onLoadResource(String s) {

    }

    @Override
    public void chooseLocation(String s, String s2) {

    }
}
