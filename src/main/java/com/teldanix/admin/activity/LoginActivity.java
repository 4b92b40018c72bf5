/*
 * Runs the login screen, where a user enters a phone number, picks a country and signs in with
 * either an SMS code or a password, or leaves through the wx and phone selection buttons. Views
 * are bound in onInitView, and listeners and saved preferences are applied in onInitValue. Each
 * request goes through Cheoa.getSession() with this activity as the callback, so every server
 * reply comes back through onResult, which branches on the response type. mHandler and the
 * mCountdown runnable drive the resend timer on the send button. The radio group's mode decides
 * which credential field enables submit and which one fills the login request.
 */
package com.teldanix.admin.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teldanix.admin.CheoaApplication;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.CountryAdapter;
import com.teldanix.admin.dialog.CountryDialog;
import com.teldanix.admin.dialog.XYDialog;
import com.teldanix.admin.factory.ShareWxFactory;
import com.teldanix.admin.model.UserApi;
import com.teldanix.admin.utils.Constants;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dd.processbutton.iml.ActionProcessButton;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.jaeger.library.StatusBarUtil;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.umeng.analytics.MobclickAgent;
import com.work.api.open.ApiClient;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AliPhoneResp;
import com.work.api.open.model.AppLoginReq;
import com.work.api.open.model.AppLoginResp;
import com.work.api.open.model.GetSmsCodeReq;
import com.work.api.open.model.GetSmsCodeResp;
import com.work.api.open.model.RegAndLoginReq;
import com.work.api.open.model.client.OpenCountry;
import com.work.util.AppUtils;
import com.work.util.KeyboardUtils;
import com.work.util.PhoneUtils;
import com.work.util.SharedUtils;
import com.work.util.ToastUtil;
import com.pelrono.db.GreenDao;
import com.pelrono.db.UserDao;
import com.pelrono.db.model.User;
import com.pelrono.permission.PermissionsResultAction;

public class LoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener, BaseQuickAdapter.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Requested at most once by checkPermission; setImei runs afterwards whether it is granted or
     * denied.
     */
    public static String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Preference key for the last chosen login mode; true, which is also the default when nothing
     * is stored, selects SMS mode.
     */
    private static final String LOGIN_TYPE_SMS = "login_type_sms";
    /**
     * Preference key that stays true until checkPermission first runs; the agreement dialog is
     * shown only while it is true.
     */
    private static final String USER_XY_SHOW = "user_xy_show";

    private EditText mSmsCode, mPassword;
    private MaterialEditText mPhone;
    private CountryDialog mCountry;
    private TextView mSend, mForget;
    private CheckBox mCheckedXY;
    private View mSmsLayout;
    private ActionProcessButton mSubmit;
    private RadioGroup mLoginGroup;
    private RadioButton mSmsLogin, mPwdLogin;
    private Handler mHandler;
    private View mSelectLayout;
    private XYDialog mXyDialog;
    /**
     * Assigned only when an AliPhoneResp succeeds, so it can still be null when a login fails,
     * which is why onResult checks it first.
     */
    private PhoneNumberAuthHelper mPhoneNumAuth;
    /**
     * Seconds left before another code can be requested; mCountdown lowers it once per tick and
     * puts it back to 60 when it reaches zero.
     */
    private int mTimer = 60;

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mLoginGroup = findViewById(R.id.login_group);
        mSmsLogin = findViewById(R.id.sms_type);
        mPwdLogin = findViewById(R.id.pwd_type);
        mPassword = findViewById(R.id.password);
        mSmsLayout = findViewById(R.id.sms_layout);

        mSubmit = findViewById(R.id.submit);
        mSmsCode = findViewById(R.id.sms_code);
        mPhone = findViewById(R.id.phone);
        mSend = findViewById(R.id.send);
        mSelectLayout = findViewById(R.id.select_layout);
        mCheckedXY = findViewById(R.id.checked_xy);
        mForget = findViewById(R.id.forget);

        // If AppUtils returns no app info, the version view keeps whatever text the layout gives
        // it.
        TextView version = findViewById(R.id.version);
        AppUtils.AppInfo appInfo = AppUtils.getAppInfo(this);
        if (null != appInfo) {
            version.setText(this.getString(R.string.text_version, appInfo.getVersionName()));
        }
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // Submit starts disabled; onTextChanged enables it once the phone and the current mode's
        // credential are both non-blank.
        setSubEnable(false);
        mForget.setOnClickListener(this);
        mLoginGroup.setOnCheckedChangeListener(this);
        findViewById(R.id.agreement).setOnClickListener(this);
        findViewById(R.id.conceal).setOnClickListener(this);
        findViewById(R.id.country_change).setOnClickListener(this);
        View wxLogin = findViewById(R.id.wx_login);
        wxLogin.setOnClickListener(this);
        findViewById(R.id.select_wx).setOnClickListener(this);
        findViewById(R.id.select_phone).setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mSmsCode.addTextChangedListener(this);
        mSend.setOnClickListener(this);
        mPhone.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);
        View contactService = findViewById(R.id.contact_service);
        View register = findViewById(R.id.register);
        // In CarOA builds both wx entry points are hidden and the logo is swapped; the logo view
        // is null-checked because the layout may not have one.
        if (CheoaApplication.isCarOA()) {
            wxLogin.setVisibility(View.GONE);
            findViewById(R.id.select_wx).setVisibility(View.GONE);
            ImageView logo = findViewById(R.id.logo);
            if (null != logo)
                logo.setImageResource(R.mipmap.logo_caroa);
        }
        contactService.setOnClickListener(this);
        register.setOnClickListener(this);

        // Bound to the main looper so countdown ticks can update mSend directly.
        mHandler = new Handler(getMainLooper());
        mCountry = new CountryDialog().setItemClickListener(this);
        // Prefills the phone field from the preference stored under the key "LoginActivity"; the
        // same key decides what the select_phone button does.
        mPhone.setText(SharedUtils.getString("LoginActivity"));

        // Posted so the cursor moves to the end of the prefilled number once the view has
        // processed the new text.
        mPhone.post(() -> mPhone.setSelection(mPhone.getText().toString().length()));
        // Checking a button fires onCheckedChanged, which applies the saved mode's field
        // visibility and font sizes.
        mLoginGroup.check(SharedUtils.getBoolean(LOGIN_TYPE_SMS, true) ? R.id.sms_type : R.id.pwd_type);

        // On first run checkPermission waits for the agreement dialog's OK; after that it runs at
        // once on every launch.
        if (SharedUtils.getBoolean(USER_XY_SHOW, true)) {
            mXyDialog = new XYDialog().setActivity(this);
            mXyDialog.setOkClickListener(view -> checkPermission()).show(getSupportFragmentManager(), "xy_show");
        } else checkPermission();

    }

    /**
     * Records that the agreement has been accepted, starts the application's push setup, and asks
     * for storage permission only if it is not held and has never been asked for here, since
     * "login_permission" is cleared before the request. Every path ends in setImei.
     */
    private void checkPermission() {
        SharedUtils.putData(USER_XY_SHOW, false);
        ((CheoaApplication) getApplication()).pushDataInit();
        if (SharedUtils.getBoolean("login_permission", true) && !hasPermission(PERMISSIONS)) {
            SharedUtils.putData("login_permission", false);
            onPermissionChecker(PERMISSIONS, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    setImei();
                }

                @Override
                public void onDenied(String permission) {
                    setImei();
                }
            });
        } else setImei();
    }

    /**
     * Builds the floating label from the selected country's name followed, in parentheses, by
     * text_country_code formatted with that country's number; the exact text depends on that
     * string resource.
     */
    private void updateCountry() {
        OpenCountry openCountry = mCountry.getSelectCountry();
        String hint = openCountry.getName() +
                "(" + getString(R.string.text_country_code, openCountry.getNumber()) + ")";
        mPhone.setFloatingLabelText(hint);
    }

    /**
     * Changes the background together with the enabled state, so a disabled button always looks
     * disabled.
     */
    private void setSubEnable(boolean isEnable) {
        if (isEnable) {
            mSubmit.setBackgroundCompat(ContextCompat.getDrawable(this, R.drawable.shape_2da0f0_radius_5));
            mSubmit.setEnabled(true);
        } else {
            mSubmit.setBackgroundCompat(ContextCompat.getDrawable(this, R.drawable.shape_dbe7ef_radius_5));
            mSubmit.setEnabled(false);
        }
    }

    /**
     * On Lollipop and later both bars turn white, and the flags are OR-ed onto the current
     * visibility so that existing flags are kept while icons turn dark on M and later for the
     * status bar and on O and later for the navigation bar; older devices only get a black status
     * bar.
     */
    @Override
    public void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
            int uiOptions = getWindow().getDecorView().getSystemUiVisibility();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        } else {
            StatusBarUtil.setColor(this, Color.BLACK);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked: a child activity that finishes with Constants.GetCode
        // hides the selection layout and shows the login form.
        if (resultCode == Constants.GetCode) {
            mSelectLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // All three fields share this watcher, and both relevant fields are read fresh each time,
        // so the arguments are ignored and may be null.
        if (mLoginGroup.getCheckedRadioButtonId() == R.id.sms_type) {
            boolean isEnable = !TextUtils.isEmpty(mSmsCode.getText().toString().trim()) &&
                    !TextUtils.isEmpty(mPhone.getText().toString().trim());
            setSubEnable(isEnable);
        } else {
            boolean isEnable = !TextUtils.isEmpty(mPassword.getText().toString().trim()) &&
                    !TextUtils.isEmpty(mPhone.getText().toString().trim());
            setSubEnable(isEnable);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        // The trimmed phone is read once and used by both the submit and send cases.
        String phone = mPhone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.conceal:
                WebActivity.launcherWeb(this, R.string.label_user_conceal, R.string.user_conceal);
                break;
            case R.id.agreement:
                WebActivity.launcherWeb(this, R.string.label_user_agreement, R.string.user_agreement);
                break;
            case R.id.country_change:
                mCountry.show(getSupportFragmentManager(), "country");
                break;
            case R.id.submit:
                KeyboardUtils.hideSoftInput(this);
                // The request carries the phone and the selected country's code, plus only one
                // credential, chosen by the current mode.
                AppLoginReq req = new AppLoginReq();
                req.setPhone(phone);
                req.setCountryCode(mCountry.getSelectCountry().getCode());
                if (mLoginGroup.getCheckedRadioButtonId() == R.id.sms_type)
                    req.setCode(mSmsCode.getText().toString().trim());
                else req.setPassword(mPassword.getText().toString().trim());
                Cheoa.getSession().appLogin(req, this);
                // Stays disabled with half progress until an AppLoginResp in onResult resets it.
                mSubmit.setEnabled(false);
                mSubmit.setProgress(50);
                break;
            case R.id.wx_login:
            case R.id.select_wx:
                // Both wx entry points refuse to proceed until the agreement box is ticked.
                if (mCheckedXY.isChecked()) {
                    ToastUtil.info(this, R.string.toast_to_wx_login);
                    ShareWxFactory.getInstance(this).wxLogin();
                } else ToastUtil.info(this, R.string.toast_bottom_xy);
                break;
            case R.id.contact_service:
                PhoneUtils.dial(this, getString(R.string.text_contact_service_phone));
                break;
            case R.id.select_phone:
                if (mCheckedXY.isChecked()) {
                    // With no saved phone this opens registration; otherwise it only hides the
                    // selection layout to show the login form.
                    if (TextUtils.isEmpty(SharedUtils.getString("LoginActivity")))
                        startActivityForResult(new Intent(this, RegisterActivity.class), 0);
                    else mSelectLayout.setVisibility(View.GONE);
                } else ToastUtil.info(this, R.string.toast_bottom_xy);
                break;
            case R.id.register:
                startActivityForResult(new Intent(this, RegisterActivity.class), 0);
                break;
            case R.id.send:
                // A blank phone shows the field's hint as an error toast and sends nothing.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.error(this, mPhone.getHint().toString());
                    return;
                }
                // Disabled before the request so repeated taps send nothing more; it is enabled
                // again only by the failure branches in onResult or at the end of the countdown.
                mSend.setEnabled(false);
                mSend.setText(R.string.text_sending);
                GetSmsCodeReq sms = new GetSmsCodeReq();
                sms.setPhone(phone);
                sms.setCountryCode(mCountry.getSelectCountry().getCode());
                sms.setSmsType(2);
                Cheoa.getSession().getSmsCode(sms, this);
                break;
            case R.id.forget:
                startActivity(new Intent(this, ForgetActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A logged-in user is sent to MainActivity on a cleared task, so back cannot return here;
        // otherwise the country label is refreshed, which also sets it on first display.
        if (isLogin()) {
            startActivity(new Intent(this, MainActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else updateCountry();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown ends with the screen.
        mHandler.removeCallbacks(mCountdown);
    }

    /**
     * Writes the device identifier into the API client's shared parameter object, which is cast to
     * UserApi.
     */
    private void setImei() {
        String imei = PhoneUtils.getDeviceIMEI(this);
        UserApi userApi = (UserApi) ApiClient.getApiConfig().getParamObj();
        userApi.setUniq(imei);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response instanceof GetSmsCodeResp) {
            if (response.isSuccess()) {
                mSend.setText(R.string.text_send_success);
                // The first countdown tick is posted one second after a successful send. mSend
                // stays disabled until the countdown reaches zero.
                mHandler.postDelayed(mCountdown, 1000);
                mSmsCode.requestFocus();
            } else if (((GetSmsCodeResp) response).getCode() == 106) {
                ToastUtil.info(this, response.getMessage());
                mSend.setEnabled(true);
                mSend.setText(R.string.text_get_sms_code);
                startActivityForResult(new Intent(this, RegisterActivity.class), 0);
            } else {
                mSend.setText(R.string.text_send_fail);
                // Other failures show the fail text for one second, then enable the button with
                // the retry text.
                mSend.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSend.setEnabled(true);
                        mSend.setText(R.string.text_retry_sms);
                    }
                }, 1000);
                ToastUtil.warning(this, response.getMessage());
            }
        } else if (response instanceof AppLoginResp) {
            // Any login reply, success or failure, resets the progress and enables the button
            // again.
            mSubmit.setProgress(0);
            mSubmit.setEnabled(true);
            if (response.isSuccess()) {
                User user = ((AppLoginResp) response).getData();
                UserDao userDao = GreenDao.getSession().getUserDao();
                // Deleting before inserting leaves the new user as the only stored user.
                userDao.deleteAll();
                userDao.insert(user);
                MobclickAgent.onProfileSignIn(user.getPhone(), "Phone");
                startActivity(new Intent(this, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            } else {
                ToastUtil.warning(this, response.getMessage());
                if (null != mPhoneNumAuth)
                    mPhoneNumAuth.hideLoginLoading();
            }
        } else if (response instanceof AliPhoneResp) {
            if (response.isSuccess()) {
                mPhoneNumAuth = PhoneNumberAuthHelper.getInstance(LoginActivity.this, new TokenResultListener() {
                    @Override
                    public void onTokenSuccess(String s) {
                        TokenRet tokenRet = TokenRet.fromJson(s);
                        // A token result code of "600000" sends the token to regAndLogin; "600024"
                        // calls getLoginToken with 80000 as its second argument; any other code is
                        // ignored.
                        if ("600000".equals(tokenRet.getCode())) {
                            RegAndLoginReq req = new RegAndLoginReq();
                            req.setToken(tokenRet.getToken());
                            Cheoa.getSession().regAndLogin(req, LoginActivity.this);
                        } else if ("600024".equalsIgnoreCase(tokenRet.getCode())) {
                            mPhoneNumAuth.getLoginToken(LoginActivity.this, 80000);
                        }
                    }

                    @Override
                    public void onTokenFailed(String s) {
                    }
                });

                // Shows the app logo, scaled by matrix, and hides the status bar on the
                // authorization screen.
                mPhoneNumAuth.setAuthUIConfig(new AuthUIConfig.Builder()
                        .setLogoHidden(false)
                        .setStatusBarHidden(true)
                        .setLogoImgDrawable(ContextCompat.getDrawable(this, R.mipmap.logo))
                        .setLogoScaleType(ImageView.ScaleType.MATRIX)
                        .create());

                mPhoneNumAuth.getReporter().setLoggerEnable(true);//开启日志上报
                //设置必要参数
                mPhoneNumAuth.setAuthSDKInfo(((AliPhoneResp) response).getData());
                // Starts the environment check, whose results come back through the
                // TokenResultListener above.
                mPhoneNumAuth.checkEnvAvailable(2);
            }
        }
    }

    /**
     * After a successful send the first tick runs at 1 s and shows 59, tick 60 shows 0, and tick
     * 61 takes the else branch, so sending becomes possible again about 61 seconds after success.
     */
    Runnable mCountdown = new Runnable() {
        @Override
        public void run() {
            if (mTimer > 0) {
                mTimer--;
                mSend.setText(getString(R.string.text_sms_timer, mTimer));
                mHandler.postDelayed(this, 1000);
            } else {
                // Removes any pending tick before enabling the button and restoring the 60-second
                // budget.
                mHandler.removeCallbacks(this);
                mSend.setEnabled(true);
                mSend.setText(R.string.text_retry_sms);
                mTimer = 60;
            }
        }
    };

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only clicks from a CountryAdapter are handled, and a null item is ignored; the dialog
        // closes before the new selection is stored and the label refreshed.
        if (adapter instanceof CountryAdapter) {
            OpenCountry openCountry = ((CountryAdapter) adapter).getItem(position);
            if (null != openCountry) {
                mCountry.dismiss();
                mCountry.setSelectCountry(openCountry);
                updateCountry();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The chosen mode's label is drawn at 30sp and the other at 20sp, forget is shown only in
        // password mode, and the choice is saved for the next launch.
        if (checkedId == R.id.sms_type) {
            mSmsLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            mPwdLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            mPassword.setVisibility(View.GONE);
            mSmsLayout.setVisibility(View.VISIBLE);
            mForget.setVisibility(View.GONE);
            SharedUtils.putData(LOGIN_TYPE_SMS, true);
        } else {
            mPwdLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            mSmsLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            mPassword.setVisibility(View.VISIBLE);
            mSmsLayout.setVisibility(View.GONE);
            mForget.setVisibility(View.VISIBLE);
            SharedUtils.putData(LOGIN_TYPE_SMS, false);
        }
        // Submit follows the credential of the mode now shown.
        onTextChanged(null, 0, 0, 0);
    }
}
