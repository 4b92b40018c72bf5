/*
 * Sends WeChat requests through the Tencent Open SDK: an OAuth login, mini-program cards and
 * web-page cards shared into a chat session, and mini-program launches. A lazily created singleton
 * holds one IWXAPI, built with an app id chosen from the application flavor and package name. The
 * constructor also rewrites the static mini-program user name, so the instance must exist before
 * the share methods read it. Every share method follows the same pattern: it builds a media
 * object, wraps it in a WXMediaMessage with title, description and thumbnail, and sends it as a
 * SendMessageToWX request.
 */
package com.teldanix.admin.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.teldanix.admin.CheoaApplication;
import com.teldanix.admin.R;
import com.teldanix.admin.utils.Util;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.work.api.open.model.client.OpenShare;

public class ShareWxFactory {
    public static String WX_ADMIN_USERNAME = "YOUR_WX_ADMIN_USERNAME";
    private final static int THUMB_SIZE = 150;
    /**
     * Static but reassigned in each constructor run, so its value depends on
     * CheoaApplication.isCarOA() at the time the singleton is created.
     */
    private static String WX_USERNAME = "YOUR_WX_USERNAME";
    private final Context mContext;
    private final IWXAPI mWxApi;
    private static ShareWxFactory INSTANCE;

    private ShareWxFactory(Context context) {
        mContext = context;
        WX_USERNAME = CheoaApplication.isCarOA() ? "YOUR_WX_USERNAME_CAROA" : "YOUR_WX_USERNAME";
        mWxApi = WXAPIFactory.createWXAPI(context, getWxAppId(context));
    }

    /**
     * The car-OA check runs first and wins over any package-name match. Packages not listed fall
     * through to the default wx_app_id resource.
     */
    public static String getWxAppId(Context context) {
        if (CheoaApplication.isCarOA()) {
            return context.getString(R.string.wx_app_id_caroa);
        }
        if (CheoaApplication.PACKAGE_NAME.equals("wuliu.cheoa.admin")) {
            return context.getString(R.string.wx_app_id_wuliu);
        }
        if (CheoaApplication.PACKAGE_NAME.equals("chuqin.cheoa.admin")) {
            return context.getString(R.string.wx_app_id_chuqin);
        }
        if (CheoaApplication.PACKAGE_NAME.equals("nortavo.cheoa.admin")) {
            return context.getString(R.string.wx_app_id_nortavo);
        }
        if (CheoaApplication.PACKAGE_NAME.equals("qiye.cheoa.admin")) {
            return context.getString(R.string.wx_app_id_qiye);
        }
        if (CheoaApplication.PACKAGE_NAME.equals("garvador.cheoa.admin")) {
            return context.getString(R.string.wx_app_id_garvador);
        } else {
            return context.getString(R.string.wx_app_id);
        }
    }

    /**
     * The Context from the first call is stored for the instance's whole life. Later calls return
     * that same instance and ignore their own argument.
     */
    public static ShareWxFactory getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ShareWxFactory(context);
        }
        return INSTANCE;
    }

    public void wxLogin() {
        // Requests the snsapi_userinfo scope with the fixed state "wx_login". A handler receiving
        // the reply can compare that state to recognise this request.
        SendAuth.Req reqLogin = new SendAuth.Req();
        reqLogin.scope = "snsapi_userinfo";
        reqLogin.state = "wx_login";
        mWxApi.sendReq(reqLogin);
    }

    public void shareWxApp(String path, String title) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.userName = WX_USERNAME;
        miniProgramObj.path = path;

        // The fallback web page URL is read from a string resource rather than passed in by the
        // caller.
        miniProgramObj.webpageUrl = mContext.getString(R.string.text_home_footer_1_v);
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;
        // Unlike shareWxAppOrderDetail, which repeats the title here, the description is the app
        // name resource.
        msg.description = mContext.getResources().getString(R.string.wx_app_name);

        Bitmap bmpCar = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.cheoa);
        msg.setThumbImage(bmpCar);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mWxApi.sendReq(req);
    }

    public void shareWxAppOrderDetail(String path, String title) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.userName = WX_USERNAME;
        miniProgramObj.path = path;

        miniProgramObj.webpageUrl = mContext.getString(R.string.text_home_footer_1_v);
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;
        msg.description = title;

        Bitmap bmpCar = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.cheoa);
        msg.setThumbImage(bmpCar);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mWxApi.sendReq(req);
    }

    public void openWxApp(String path) {
        openWxApp(WX_USERNAME, path);
    }

    /**
     * When path is null or empty, req.path is not assigned and stays at the SDK's default, so the
     * mini program opens at its default page.
     */
    public void openWxApp(String userName, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        req.userName = userName;
        if (!TextUtils.isEmpty(path)) {
            req.path = path;
        }
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;

        mWxApi.sendReq(req);
    }

    public void shareWxWeb(String webpageUrl, String description, int resIconId) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (CheoaApplication.isCarOA()) {
            msg.title = mContext.getResources().getString(R.string.app_name_caroa);
        } else {
            msg.title = mContext.getResources().getString(R.string.app_name);
        }

        msg.description = description;
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), resIconId);
        // The icon resource is scaled to a 150×150 square before being turned into bytes for
        // thumbData. The other share methods pass the full bitmap to setThumbImage instead.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mWxApi.sendReq(req);
    }

    public void shareVehicleLocation(OpenShare shareBean, String title) {
        String path = shareBean.getPath();
        String shareToken = shareBean.getShareToken();
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.userName = WX_USERNAME;

        // Only the exact path "pages/maps/range" is sent under the admin user name. Any other path
        // uses the flavor-dependent WX_USERNAME.
        if ("pages/maps/range".equals(path)) {
            miniProgramObj.userName = WX_ADMIN_USERNAME;
        }

        // The token is appended without encoding. For example, path "pages/a" with token "t1"
        // becomes "pages/a?shareToken=t1", and a null token becomes the literal "null".
        miniProgramObj.path = path + "?shareToken=" + shareToken;

        miniProgramObj.webpageUrl = shareBean.getShareToken();
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;
        msg.description = msg.title;

        Bitmap bmpCar = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.share_mini);
        msg.setThumbImage(bmpCar);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mWxApi.sendReq(req);
    }

    /**
     * Produces a per-request identifier by appending the current time in milliseconds to the type,
     * for example "webpage" followed by the millisecond count. A null type yields the bare
     * millisecond count.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
