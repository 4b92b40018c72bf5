package com.teldanix.admin.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.admin.R;
import com.teldanix.admin.dialog.ConfirmDialog;
import com.teldanix.admin.utils.MapsUtils;
import com.teldanix.admin.view.WebViewProgress;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.util.ToastUtil;
import com.pelrono.permission.PermissionsResultAction;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class ComeOnActivity extends BaseActivity {

    /**
     * Created in onCustomContentView. onInitValue and the later handlers all use it, so it must
     * exist before they run.
     */
    private WebViewProgress mWeb;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(R.string.label_come_on);
        WebSettings webSettings = mWeb.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//js直接打开新窗口
        webSettings.setAllowFileAccess(false);//启用或者禁止webview访问文件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //支持缩放，默认为true。是下面那个的前提。
        webSettings.setSupportZoom(true);
        //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setBuiltInZoomControls(true);
        //设置此属性，可任意比例缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);

        //  缓存
        webSettings.setAppCacheEnabled(true);
        // Long.MAX_VALUE leaves the app cache with no practical size limit.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //text大小默认100%
        webSettings.setTextZoom(100);
        // 指定编码
        webSettings.setDefaultTextEncodingName("utf-8");
        // Clearing the cache, including disk files, every time the screen opens means cached
        // content lasts only for this visit.
        mWeb.clearCache(true);
        // The whole user-agent string is replaced with a fixed value, so the page does not see the
        // WebView's default user agent.
        webSettings.setUserAgentString("cheoaAndroid");

        // Both the granted and the denied callback call loadUrl, so the page loads either way; the
        // request only decides whether location is available to it.
        if (!hasPermission(PERMISSIONS)) {
            onPermissionChecker(PERMISSIONS, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    loadUrl();
                }

                @Override
                public void onDenied(String permission) {
                    loadUrl();
                }
            });
        } else {
            loadUrl();
        }

        // The page reaches this object as "czb". The same instance holds the header key and value
        // that the WebViewClient below reads.
        CustomNavigationJsObject customNavigation = new CustomNavigationJsObject(this);
        mWeb.addJavascriptInterface(customNavigation, "czb");

        mWeb.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The history is stepped back first, so the WebView does not stay on the payment
                // link. The URL is then handed to an ACTION_VIEW intent, and if no app can open it
                // the catch shows a payment error toast.
                if (url.startsWith("weixin://") || url.contains("alipays://platformapi")) {
                    mWeb.goBack();
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }catch (Exception e) {
                        ToastUtil.error(ComeOnActivity.this, R.string.toast_come_on_pay_error);
                    }
                    return true;
                } else if (url.startsWith("androidamap://route")) {
                        // Returning true without loading anything means tapping these links does
                        // nothing.
                        return true;
                } else if (url.startsWith(getString(R.string.map_ditu_http)) || url.startsWith(getString(R.string.map_ditu_https))) {
                    // Links starting with either map_ditu prefix are swallowed in the same way.
                    return true;
                } else if (customNavigation.getKey() != null && isHomeOrigin(url)) {
                    // The page's header goes only to the host of czb_url; other hosts load plainly.
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    // getKey is non-null only after the page has called setExtraInfoHead, and the
                    // value is sent exactly as the page set it.
                    extraHeaders.put(customNavigation.getKey(), customNavigation.getValue());
                    view.loadUrl(url, extraHeaders);
                    return true;
                }
                // Every other URL is loaded explicitly in this WebView, and true is returned so
                // the system never opens it elsewhere.
                view.loadUrl(url);
                return true;
            }
        });

        mWeb.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                if (isHomeOrigin(origin)) {
                    // invoke takes the origin, whether to allow, and whether to retain. The home
                    // host is allowed and every other origin is denied, and both decisions are
                    // remembered.
                    callback.invoke(origin, true, true);
                } else {
                    callback.invoke(origin, false, false);
                }
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Page progress is forwarded to the view's own progress display.
                mWeb.onWebProgressChanged(newProgress);
            }
        });
    }

    @Override
    public View onCustomTitleRight(TextView rightView) {
        MaterialMenuView menuView = new MaterialMenuView(this);
        // The X icon on the right closes the screen through onRightClickListener, skipping any web
        // history.
        menuView.setState(MaterialMenuDrawable.IconState.X);
        menuView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        return menuView;
    }

    @Override
    public void onRightClickListener(View v) {
        super.onRightClickListener(v);
        finish();
    }

    private void loadUrl() {
        // The phone number is appended to the resource string as is, with no encoding.
        mWeb.loadUrl(getString(R.string.czb_url) + getLoginUser().getPhone());
    }

    /**
     * Only hosts are compared, and case is ignored, so http and https pages on the same host both
     * match. A null origin, or a czb_url with no host, gives false.
     */
    private boolean isHomeOrigin(String origin) {
        if (origin == null) {
            return false;
        }
        String host = Uri.parse(getString(R.string.czb_url)).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(origin).getHost());
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        // No requests are handled beyond what the base class does.
        super.onResult(request, response);
    }

    @Override
    public View onCustomContentView() {
        mWeb = new WebViewProgress(this);
        return mWeb;
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the WebView; only when there is no history
        // left does it close the screen.
        if (mWeb.canGoBack()) {
            mWeb.goBack();
        }else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is released when the screen is destroyed.
        mWeb.destroy();
    }

    // MD5 摘要的十六进制字符串，失败时返回空串
    public static String digest(String strings) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform's default charset, so non-ASCII input can hash
            // differently depending on that charset.
            byte[] bs = md.digest(strings.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte x : bs) {
                // A byte whose high four bits are zero would give a single hex digit, so "0" is
                // added in front and every byte yields exactly two characters. For example, 0x0a
                // gives "0a".
                if ((x & 0xff) >> 4 == 0) {
                    sb.append("0").append(Integer.toHexString(x & 0xff));
                } else {
                    sb.append(Integer.toHexString(x & 0xff));
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 内部类，WebView之JS交互
     */
    public class CustomNavigationJsObject {

        /**
         * Used as the context when MapsUtils opens a map for navigation.
         */
        private BaseActivity activity;
        private String key;
        private String value;

        CustomNavigationJsObject(BaseActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void startNavigate(final String startLat, final String startLng, final String endLat,
                                  final String endLng) {
            // Only the end coordinates are checked and used; the start coordinates are ignored.
            if (!TextUtils.isEmpty(endLat) && !TextUtils.isEmpty(endLng)) {
                new ConfirmDialog()
                        .setContent(R.string.text_come_on_nav_dialog)
                        .setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The end latitude and longitude are passed on as the strings the
                                // page sent.
                                MapsUtils.canMaps(activity, endLat, endLng);
                            }
                        })
                        .show(getSupportFragmentManager(), "nav_come_on");
            } else {
                new ConfirmDialog()
                        .setContent(R.string.text_come_on_nav_dialog_error)
                        .setHiddenCancel(true)
                        .show(getSupportFragmentManager(), "nav_come_on_error");
            }
        }

        @JavascriptInterface
        public void setExtraInfoHead(String key, String value) {
            // A new call overwrites the previous pair, so only one extra header is kept at a time.
            setKey(key);
            setValue(value);
        }

        String getKey() {
            return key;
        }

        void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Fine and coarse location, checked together before the page is loaded.
     */
    public static String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
}
