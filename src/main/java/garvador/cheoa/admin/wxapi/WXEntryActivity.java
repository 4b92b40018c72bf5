/*
 * Receives WeChat SDK callbacks and turns a successful WeChat authorization into a login with the
 * app's server. The SDK handle is created in onCreate and reused in onNewIntent, so a callback
 * that arrives in a new intent still reaches onResp. onResp sends the auth code to the session's
 * third-party login and passes this activity as the result listener. onResult then stores the
 * returned user or sends the user to registration, and it closes the activity on every path.
 */
package garvador.cheoa.admin.wxapi;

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
 * 说明：微信入口
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler, OnResultDataListener {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, ShareWxFactory.getWxAppId(this), false);
        // handleIntent reads the callback carried by the intent and calls onReq or onResp on this
        // handler.
        api.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the latest callback intent.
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
        SLog.e(">>>"+resp.errCode + ">" + resp.errStr);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only auth responses carry a code, so any other successful response just closes
                // the screen.
                if (resp instanceof SendAuth.Resp) {
                    String wxCode = ((SendAuth.Resp) resp).code;
                    AppLoginReq req = new AppLoginReq();
                    req.setWxCode(wxCode);
                    req.setAppid(getString(R.string.wx_app_id_garvador));
                    // The activity stays open until onResult closes it.
                    Cheoa.getSession().loginFrom3rdParty(req, this);

                } else {
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastUtil.error(this, R.string.toast_cancel_denied);
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                //用户取消
                break;
            default:
                finish();
                break;
        }


    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        if (response.isSuccess()) {
            if (response instanceof AppLoginResp) {
                User user = ((AppLoginResp) response).getData();
                UserDao dao = GreenDao.getSession().getUserDao();
                // Clearing the table before the insert leaves exactly one stored user, the one who
                // just signed in.
                dao.deleteAll();
                dao.insert(user);
                // Analytics sign-in is keyed by the user's phone number.
                MobclickAgent.onProfileSignIn(user.getPhone(), "Phone");
                finish();
            }

        } else {

            if (response instanceof AppLoginResp) {
                //返回码106时带微信code进入注册界面
                if (((AppLoginResp) response).getCode() == 106) {
                    // The request cast holds because this activity is registered as a listener
                    // only for the AppLoginReq sent in onResp.
                    RegisterActivity.launcherRegister(this, ((AppLoginReq) request).getWxCode());
                } else {
                    ToastUtil.warning(this, response.getMessage());
                }
            }

            // Any failure closes this screen, including after registration has been launched.
            finish();
        }
    }


}
