/*
 * Finishes a WeChat login for the wuliu variant: the OpenSDK reports the authorization outcome to
 * onResp, which forwards a granted code to the server through the Cheoa session. The reply arrives
 * in onResult, which either stores the user after wiping previous records and logs the sign-in
 * with analytics, or handles the failure. For a failure, result code 106 starts registration with
 * the same code, and other codes show a warning.
 */
package wuliu.cheoa.admin.wxapi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.teldanix.admin.R;
import com.teldanix.admin.activity.BaseActivity;
import com.teldanix.admin.activity.RegisterActivity;
import com.teldanix.admin.factory.ShareWxFactory;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.jaeger.library.StatusBarUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AppLoginReq;
import com.work.api.open.model.AppLoginResp;
import com.work.util.SLog;
import com.work.util.ToastUtil;
import com.pelrono.db.GreenDao;
import com.pelrono.db.UserDao;
import com.pelrono.db.model.User;

/**
 * 微信登录回调
 *
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler, OnResultDataListener {

    /**
     * Assigned in onCreate and used again by onNewIntent, so it depends on onCreate running first.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing false turns off the signature check in the OpenSDK.
        api = WXAPIFactory.createWXAPI(this, ShareWxFactory.getWxAppId(this), false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the activity's intent so getIntent reflects this newer delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setColor(this, Color.BLACK);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }


    @Override
    public void onResp(BaseResp resp) {
        SLog.e(">>>" + resp.errCode + ">" + resp.errStr);
        // Only a successful SendAuth response skips finish(); denial, cancel and any other code
        // end here.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    //登录回调
                    String code = ((SendAuth.Resp) resp).code;
                    AppLoginReq loginReq = new AppLoginReq();
                    loginReq.setWxCode(code);
                    // The app id is the wuliu string resource, not the one from ShareWxFactory.
                    loginReq.setAppid(getString(R.string.wx_app_id_wuliu));
                    Cheoa.getSession().loginFrom3rdParty(loginReq, this);
                    // Skips finish() so the activity survives until the login reply reaches
                    // onResult.
                    return;
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    //登录回调
                    ToastUtil.error(this, R.string.toast_cancel_denied);
                }
                break;
        }
        finish();
    }

    @Override
    public void onResult(RequestWork requestWork, ResponseWork responseWork) throws Exception {
        if (responseWork.isSuccess()) {
            if (responseWork instanceof AppLoginResp) {
                //存储用户信息
                User user = ((AppLoginResp) responseWork).getData();
                UserDao dao = GreenDao.getSession().getUserDao();
                // Removes earlier users so the table holds only the newly signed-in one.
                dao.deleteAll();
                dao.insert(user);
                // Registers the sign-in with the analytics SDK, using the phone as the account id
                // and "Phone" as the provider.
                MobclickAgent.onProfileSignIn(user.getPhone(), "Phone");
                finish();
            }
        } else {
            if (responseWork instanceof AppLoginResp) {
                // The request cast relies on the login from onResp being the only request sent
                // with this listener.
                if (((AppLoginResp) responseWork).getCode() == 106) {
                    RegisterActivity.launcherRegister(this, ((AppLoginReq) requestWork).getWxCode());
                } else {
                    ToastUtil.warning(this, responseWork.getMessage());
                }
            }
            // The activity closes after any failure, once registration is launched or the message
            // is shown.
            finish();
        }
    }
}
