/*
 * Registers a phone user in two requests: Send asks for an SMS code for the typed phone, and
 * Submit sends the phone, code, password and the WeChat code from the launching Intent. Both
 * buttons go through onClick, which checks the phone first. Both answers come back to onResult,
 * which tells them apart and either re-enables Send or closes the screen. The result code
 * Constants.GetCode is set both after a successful registration and by the Log in link.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.teldanix.admin.R;
import com.teldanix.admin.utils.Constants;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetSmsCodeReq;
import com.work.api.open.model.GetSmsCodeResp;
import com.work.api.open.model.RegisterReq;
import com.work.util.SharedUtils;
import com.work.util.ToastUtil;

/**
 * Registers a user by phone, SMS code and password; a WeChat code given by the caller is bound to
 * the new user. On success the phone is kept for the login form, and the caller hears
 * {@link Constants#GetCode}; the "Log in" link returns it too, for a user who already has an account.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private static final String WX_CODE = "wx_code";
    private static final String COUNTRY_CODE = "CN";
    private EditText mPhone, mSmsCode, mPassword;
    private TextView mSend;

    public static void launcherRegister(BaseActivity activity, String wxCode) {
        // wxCode may be null, and then the registration request's WeChat code is null too.
        activity.startActivity(new Intent(activity, RegisterActivity.class).putExtra(WX_CODE, wxCode));
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mPhone = findViewById(R.id.phone);
        mSmsCode = findViewById(R.id.sms_code);
        mPassword = findViewById(R.id.password);
        mSend = findViewById(R.id.send);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(R.string.label_register);
        mSend.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(v -> {
            setResult(Constants.GetCode);
            finish();
        });
    }

    @Override
    public void onClick(View v) {
        String phone = mPhone.getText().toString().trim();
        // An empty phone stops both Send and Submit, and the field's hint text is shown as the
        // error.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.error(this, mPhone.getHint().toString());
            return;
        }
        if (v.getId() == R.id.send) {
            // Send stays disabled until the SMS answer arrives, so it can't be tapped again while
            // that request is out.
            mSend.setEnabled(false);
            GetSmsCodeReq sms = new GetSmsCodeReq();
            sms.setPhone(phone);
            sms.setCountryCode(COUNTRY_CODE);
            sms.setSmsType(1);
            Cheoa.getSession().getSmsCode(sms, this);
        } else if (v.getId() == R.id.submit) {
            String code = mSmsCode.getText().toString().trim();
            // The password is trimmed like the other fields, so leading or trailing spaces are
            // never part of it.
            String password = mPassword.getText().toString().trim();
            if (TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
                ToastUtil.error(this, R.string.toast_register_empty);
                return;
            }
            RegisterReq req = new RegisterReq();
            req.setPhone(phone);
            req.setCountryCode(COUNTRY_CODE);
            req.setCode(code);
            req.setPassword(password);
            req.setWxCode(getIntent().getStringExtra(WX_CODE));
            Cheoa.getSession().register(req, this);
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // The SMS answer is recognised by its response class and the registration by its request,
        // so any answer to a RegisterReq lands in the second branch.
        if (response instanceof GetSmsCodeResp) {
            mSend.setEnabled(true);
            mSend.setText(response.isSuccess() ? R.string.text_send_success : R.string.text_retry_sms);
            if (!response.isSuccess()) ToastUtil.warning(this, response.getMessage());
        } else if (request instanceof RegisterReq) {
            if (response.isSuccess()) {
                // The phone is kept under the key "LoginActivity", from which the login form takes
                // it.
                SharedUtils.putData("LoginActivity", mPhone.getText().toString().trim());
                ToastUtil.success(this, response.getMessage());
                setResult(Constants.GetCode);
                finish();
            } else {
                ToastUtil.warning(this, response.getMessage());
            }
        }
    }
}
