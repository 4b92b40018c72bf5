/*
 * Exercises each way into the app under Robolectric: password and SMS login, a wrong password,
 * resetting a password, registering and the WeChat answer. Each test builds its screens fresh and
 * drives them with click and type. Success is judged by the Intent a screen starts, by the screen
 * finishing, and by the user row in the GreenDao database, which a refused login leaves empty. SMS
 * codes are read back from the server only after waiting for server.smsCode to appear.
 * passwordLogin is the shared last step for tests that first change an account.
 */
package com.teldanix.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.pelrono.db.GreenDao;
import com.teldanix.admin.activity.ForgetActivity;
import com.teldanix.admin.activity.LoginActivity;
import com.teldanix.admin.activity.MainActivity;
import com.teldanix.admin.activity.RegisterActivity;
import com.teldanix.admin.utils.Constants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.os.Bundle;

public class LoginTest extends AppTest {

    /**
     * Builds a new LoginActivity through setup(), so each call gives a screen in its first state.
     */
    private LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private Intent passwordLogin(LoginActivity activity, String phone, String password) {
        // pwd_type switches the form to password login before the fields are filled; the SMS test
        // submits without it.
        click(activity, R.id.pwd_type);
        type(activity, R.id.phone, phone);
        type(activity, R.id.password, password);
        click(activity, R.id.submit);
        // Returns the Intent started after submit, for the caller to check which screen it names.
        return awaitStarted(activity);
    }

    @Test
    public void passwordLoginStoresTheUserAndOpensMain() {
        Intent main = passwordLogin(login(), ADMIN_PHONE, ADMIN_PASSWORD);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The first stored user must carry the phone logged in with, showing the login answer was
        // written to the database.
        assertEquals(ADMIN_PHONE, GreenDao.getSession().getUserDao().loadAll().get(0).getPhone());
    }

    @Test
    public void existingUserGetsFromTheCoverThroughRegisterToTheLoginForm() {
        LoginActivity activity = login();
        ((CheckBox) activity.findViewById(R.id.checked_xy)).setChecked(true);
        // With the checkbox ticked, select_phone starts RegisterActivity; start builds that screen
        // from the very Intent, and its login button leads back.
        click(activity, R.id.select_phone);
        Intent started = awaitStarted(activity);
        RegisterActivity register = start(RegisterActivity.class, started);
        click(register, R.id.login);
        // Once control is back on the login activity, the cover's select_layout is gone and the
        // password form works.
        back(register, activity, started);
        assertEquals(View.GONE, activity.findViewById(R.id.select_layout).getVisibility());
        assertEquals(MainActivity.class.getName(), passwordLogin(activity, ADMIN_PHONE, ADMIN_PASSWORD).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity activity = login();
        click(activity, R.id.pwd_type);
        type(activity, R.id.phone, ADMIN_PHONE);
        type(activity, R.id.password, "wrong");
        click(activity, R.id.submit);
        // The toast comes only after the server answers, so it is awaited; its text is the
        // server's own message, not a string resource.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("wrong phone or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refused login stores no user.
        assertTrue(GreenDao.getSession().getUserDao().loadAll().isEmpty());
    }

    @Test
    public void smsLoginWithTheIssuedCode() {
        LoginActivity activity = login();
        // An empty phone is refused before any request, with the phone hint as the toast.
        type(activity, R.id.phone, "");
        click(activity, R.id.send);
        assertEquals(activity.getString(R.string.hint_phone), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.phone, ADMIN_PHONE);
        click(activity, R.id.send);
        // server.smsCode stays null until the send request reaches the server, so the code is read
        // only after it appears.
        await(() -> server.smsCode(ADMIN_PHONE) != null);
        type(activity, R.id.sms_code, server.smsCode(ADMIN_PHONE));
        click(activity, R.id.submit);
        assertEquals(MainActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
    }

    @Test
    public void resetPasswordThenLogInWithIt() {
        // ForgetActivity is built directly, not reached from the login screen.
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        type(forget, R.id.phone, ADMIN_PHONE);
        click(forget, R.id.send);
        await(() -> server.smsCode(ADMIN_PHONE) != null);
        type(forget, R.id.sms_code, server.smsCode(ADMIN_PHONE));
        type(forget, R.id.password, "newpass1");
        type(forget, R.id.confirm_password, "newpass1");
        click(forget, R.id.submit);
        // Finishing is the screen's sign of success; only the new password is then tried, and it
        // must log in.
        await(forget::isFinishing);
        assertEquals(MainActivity.class.getName(), passwordLogin(login(), ADMIN_PHONE, "newpass1").getComponent().getClassName());
    }

    private <T extends android.app.Activity> T weChat(Class<T> entry, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // In the WeChat SDK, errCode 0 is the success code; code is the value the server matches
        // to a bound user.
        resp.errCode = 0;
        resp.code = code;
        Bundle bundle = new Bundle();
        // toBundle writes the answer under the SDK's own keys, so the entry activity reads it as
        // it would a real one.
        resp.toBundle(bundle);
        // what WeChat puts around its answer: its token and a checksum of the message's header
        String content = "weixin://sendresp";
        Intent intent = new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"));
        // The type parameter lets one builder serve both entry activity classes, returning each
        // one typed.
        return Robolectric.buildActivity(entry, intent).setup().get();
    }

    @Test
    public void weChatCodeLogsInTheBoundUserOrOpensRegister() {
        // wx-admin is bound to the admin: this entry activity logs in, stores the user and
        // finishes.
        wuliu.cheoa.admin.wxapi.WXEntryActivity known = weChat(wuliu.cheoa.admin.wxapi.WXEntryActivity.class, "wx-admin");
        await(known::isFinishing);
        assertEquals(ADMIN_PHONE, GreenDao.getSession().getUserDao().loadAll().get(0).getPhone());

        // wx-nobody matches no user, so this entry activity starts RegisterActivity instead.
        garvador.cheoa.admin.wxapi.WXEntryActivity unknown = weChat(garvador.cheoa.admin.wxapi.WXEntryActivity.class, "wx-nobody");
        assertEquals(RegisterActivity.class.getName(), awaitStarted(unknown).getComponent().getClassName());
    }

    @Test
    public void registerThenLogInAsTheNewUser() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.phone, "13700000000");
        click(register, R.id.send);
        await(() -> server.smsCode("13700000000") != null);
        type(register, R.id.sms_code, server.smsCode("13700000000"));
        type(register, R.id.password, "secret1");
        click(register, R.id.submit);
        await(register::isFinishing);
        // RegisterActivity finishes with result code Constants.GetCode for its caller; the new
        // phone and password must then log in.
        assertEquals(Constants.GetCode, shadowOf(register).getResultCode());
        assertEquals(MainActivity.class.getName(), passwordLogin(login(), "13700000000", "secret1").getComponent().getClassName());
    }
}
