/*
 * Shows a web service page without the standard title bar, using its own back arrow, and asks for
 * confirmation before leaving.
 */
package com.teldanix.admin.activity;

import android.view.View;
import android.widget.TextView;

import com.teldanix.admin.R;
import com.teldanix.admin.dialog.ConfirmDialog;
import com.teldanix.admin.view.WebViewProgress;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;

public class ServiceWebActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        MaterialMenuView back = findViewById(R.id.title_back);
        back.setState(MaterialMenuDrawable.IconState.ARROW);
        back.setOnClickListener(this);
        TextView title = findViewById(R.id.title_title_name);
        title.setText(R.string.label_web_service);
        WebViewProgress webView = findViewById(R.id.webview);
        // The login user's phone is appended straight after the string resource, followed by fixed
        // query parameters.
        String url = getString(R.string.service_baidu_url) + getLoginUser().getPhone() + "&cr=app&cw=ANDRIOD_APP&siteToken=YOUR_SITE_TOKEN";
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // The back arrow takes the same confirm path as the system back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly. Only confirming the dialog calls finish; otherwise the
        // page stays open.
        new ConfirmDialog().setContent(R.string.text_web_service_back).setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }).show(getSupportFragmentManager(), "back");
    }
}
