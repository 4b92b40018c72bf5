/*
 * Resets a password by SMS code. The user picks a country, enters a phone number, asks for a code,
 * then submits the code with the new password typed twice. Submit is enabled only while all four
 * fields are non-empty. The send button stays disabled during the request and during a countdown
 * driven by a main-thread Handler. Both requests go through the Cheoa session with this activity
 * as callback, and onResult tells them apart by type.
 */
package com.teldanix.admin.activity;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teldanix.admin.R;
import com.teldanix.admin.adapter.CountryAdapter;
import com.teldanix.admin.dialog.CountryDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dd.processbutton.iml.ActionProcessButton;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ForgetPasswordReq;
import com.work.api.open.model.GetSmsCodeReq;
import com.work.api.open.model.GetSmsCodeResp;
import com.work.api.open.model.client.OpenCountry;
import com.work.util.KeyboardUtils;
import com.work.util.ToastUtil;

public class ForgetActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher, BaseQuickAdapter.OnItemClickListener {

    private EditText mSmsCode, mPassword, mConfirmPassword;
    private MaterialEditText mPhone;
    private ActionProcessButton mSubmit;
    private TextView mSend;
    private Handler mHandler;
    /**
     * This holds the seconds left before another code can be requested. It goes back to 60 when
     * the countdown ends.
     */
    private int mTimer = 60;
    private CountryDialog mCountry;

    /**
     * Each run lowers the counter and reposts itself one second later. From 60, the label shows
     * 59, 58 … 0. The run after 0 takes the else branch, which re-enables the button and resets
     * the counter, about 61 seconds after the first post.
     */
    Runnable mCountdown = new Runnable() {

        @Override
        public void run() {
            if (mTimer > 0) {
                mTimer--;
                mSend.setText(getString(R.string.text_sms_timer, mTimer));
                mHandler.postDelayed(this, 1000);
            } else {
                mHandler.removeCallbacks(this);
                mSend.setEnabled(true);
                mSend.setText(R.string.text_retry_sms);
                mTimer = 60;
            }
        }
    };

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mSubmit = findViewById(R.id.submit);
        mSmsCode = findViewById(R.id.sms_code);
        mPhone = findViewById(R.id.phone);
        mSend = findViewById(R.id.send);
        mPassword = findViewById(R.id.password);
        mConfirmPassword = findViewById(R.id.confirm_password);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(R.string.label_forget);
        // Submit starts disabled until onTextChanged finds all four fields filled.
        setSubEnable(false);
        findViewById(R.id.country_change).setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        // One watcher is shared by all four inputs, so any edit rechecks the whole form.
        mSmsCode.addTextChangedListener(this);
        mSend.setOnClickListener(this);
        mPhone.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);
        mConfirmPassword.addTextChangedListener(this);
        // The Handler is bound to the main looper so mCountdown updates mSend on the UI thread.
        mHandler = new Handler(getMainLooper());
        mCountry = new CountryDialog();
        mCountry.setItemClickListener(this);
        // The phone label first shows whatever country the dialog has selected by default.
        updateCountry();
    }

    /**
     * The background is swapped along with the enabled state, so a disabled button also looks
     * disabled.
     */
    private void setSubEnable(boolean enable) {
        if (enable) {
            mSubmit.setBackgroundCompat(ContextCompat.getDrawable(this, R.drawable.shape_2da0f0_radius_5));
            mSubmit.setEnabled(true);
        } else {
            mSubmit.setBackgroundCompat(ContextCompat.getDrawable(this, R.drawable.shape_dbe7ef_radius_5));
            mSubmit.setEnabled(false);
        }
    }

    /**
     * This builds the floating label as the country name followed by its formatted dial code in
     * parentheses.
     */
    private void updateCountry() {
        OpenCountry openCountry = mCountry.getSelectCountry();
        StringBuilder builder = new StringBuilder();
        builder.append(openCountry.getName());
        builder.append("(");
        builder.append(getString(R.string.text_country_code, openCountry.getNumber()));
        builder.append(")");
        mPhone.setFloatingLabelText(builder.toString());
    }

    @Override
    public void onClick(View v) {
        // The trimmed phone number is read once for both the submit and the send branches.
        String phone = mPhone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.country_change:
                mCountry.show(getSupportFragmentManager(), "country");
                break;
            case R.id.submit:
                KeyboardUtils.hideSoftInput(this);
                String password = mPassword.getText().toString().trim();
                String confirmPassword = mConfirmPassword.getText().toString().trim();
                // Only a mismatch is checked here. Empty fields cannot reach this point because
                // submit is disabled while any field is empty.
                if (!password.equals(confirmPassword)) {
                    ToastUtil.error(this, R.string.toast_no_password);
                    return;
                }
                String msgCode = mSmsCode.getText().toString().trim();
                ForgetPasswordReq forgetPasswordReq = new ForgetPasswordReq();
                forgetPasswordReq.setCode(msgCode);
                forgetPasswordReq.setPassword(password);
                forgetPasswordReq.setCountryCode(mCountry.getSelectCountry().getCode());
                forgetPasswordReq.setPhone(phone);
                // The button stays disabled and shows progress until onResult handles the reset
                // response.
                mSubmit.setEnabled(false);
                mSubmit.setProgress(50);
                Cheoa.getSession().forgetPassword(forgetPasswordReq, this);
                break;
            case R.id.send:
                // An empty phone number shows the field's hint as the error, and no request is
                // sent.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.error(this, mPhone.getHint().toString());
                    return;
                }
                mSend.setEnabled(false);
                mSend.setText(R.string.text_sending);
                GetSmsCodeReq getSmsCodeReq = new GetSmsCodeReq();
                getSmsCodeReq.setPhone(phone);
                getSmsCodeReq.setSmsType(9);
                getSmsCodeReq.setCountryCode(mCountry.getSelectCountry().getCode());
                Cheoa.getSession().getSmsCode(getSmsCodeReq, this);
                break;
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // The SMS reply is matched by response type. The reset reply is matched by request type.
        if (response instanceof GetSmsCodeResp) {
            if (response.isSuccess()) {
                mSend.setText(R.string.text_send_success);
                // On success the button stays disabled, and the countdown starts one second later.
                mHandler.postDelayed(mCountdown, 1000);
                mSmsCode.requestFocus();
            } else {
                mSend.setText(R.string.text_send_fail);
                // On failure the failure text stays for one second, then the button is re-enabled
                // for a retry.
                mSend.postDelayed(() -> {
                    mSend.setEnabled(true);
                    mSend.setText(R.string.text_retry_sms);
                }, 1000);
                ToastUtil.warning(this, response.getMessage());
            }
        } else if (request instanceof ForgetPasswordReq) {
            mSubmit.setEnabled(true);
            mSubmit.setProgress(0);
            if (response.isSuccess()) {
                finish();
                ToastUtil.success(this, response.getMessage());
            } else {
                ToastUtil.warning(this, response.getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown ends with the screen.
        mHandler.removeCallbacks(mCountdown);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The form is re-evaluated on every keystroke in any of the four fields. Whitespace-only
        // input counts as empty.
        boolean isEnable = !TextUtils.isEmpty(mPassword.getText().toString().trim())
                && !TextUtils.isEmpty(mConfirmPassword.getText().toString().trim())
                && !TextUtils.isEmpty(mPhone.getText().toString().trim())
                && !TextUtils.isEmpty(mSmsCode.getText().toString().trim());
        setSubEnable(isEnable);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only clicks coming from the country list are handled. A valid pick closes the dialog and
        // refreshes the phone label.
        if (adapter instanceof CountryAdapter) {
            CountryAdapter countryAdapter = (CountryAdapter) adapter;
            OpenCountry openCountry = countryAdapter.getItem(position);
            if (openCountry != null) {
                mCountry.dismiss();
                mCountry.setSelectCountry(openCountry);
                updateCountry();
            }
        }
    }
}
