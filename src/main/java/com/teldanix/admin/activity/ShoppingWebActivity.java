/*
 * Opens the shop page in a progress web view that fills the whole screen. The address is the
 * shop_url string plus an index parameter and, when a type is given, a type parameter. Back goes
 * through the page history before it leaves the screen.
 */
package com.teldanix.admin.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.teldanix.admin.R;
import com.teldanix.admin.view.WebViewHighProgress;

/**
 * The shop's web page, opened at one of its tabs and, when given, at one kind of product (as "GPS").
 */
public class ShoppingWebActivity extends BaseActivity {
    private static final String INDEX = "index";
    private static final String TYPE = "type";
    private WebViewHighProgress mWeb;

    public static void launcherShopping(Context context, int index) {
        // A null type adds no type parameter to the address.
        launcherShopping(context, index, null);
    }

    public static void launcherShopping(Context context, int index, String type) {
        context.startActivity(new Intent(context, ShoppingWebActivity.class).putExtra(INDEX, index).putExtra(TYPE, type));
    }

    @Override
    public View onCustomContentView() {
        mWeb = new WebViewHighProgress(this);
        return mWeb;
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // A missing index extra gives index 0. Index 2 with type "GPS" loads the shop URL followed
        // by "?index=2&type=GPS".
        String url = getString(R.string.shop_url) + "?index=" + getIntent().getIntExtra(INDEX, 0);
        String type = getIntent().getStringExtra(TYPE);
        if (!TextUtils.isEmpty(type)) url += "&type=" + type;
        mWeb.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the screen only at its first page.
        if (mWeb.canGoBack()) mWeb.goBack();
        else super.onBackPressed();
    }
}
