/*
 * Changes the user's password from three fields: old password, new password and confirmation. The
 * submit button stays grey and disabled until all three hold non-blank text. A tap then checks
 * that the new password and the confirmation match and sends the old and new passwords through the
 * session's changePassword call. While the request runs, the button is disabled with its progress
 * at 50; onResult restores it whatever the outcome, then closes on success or shows a warning on
 * failure.
 */
package com.teldanix.admin.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.teldanix.admin.R;
import com.dd.processbutton.iml.ActionProcessButton;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ForgetPasswordReq;
import com.work.util.KeyboardUtils;
import com.work.util.ToastUtil;

public class ChangePwdActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private ActionProcessButton mSubmit;
    private EditText mOldPassword, mPassword, mConfirmPassword;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mSubmit = findViewById(R.id.submit);
        mOldPassword = findViewById(R.id.old_password);
        mPassword = findViewById(R.id.password);
        mConfirmPassword = findViewById(R.id.confirm_password);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(R.string.label_change_pwd);
        // Starts disabled because the fields are empty; from here on the text watchers keep the
        // state in sync.
        setSubEnable(false);
        mSubmit.setOnClickListener(this);
        mOldPassword.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);
        mConfirmPassword.addTextChangedListener(this);
    }

    /**
     * Background and enabled state always change together, so the button never looks active while
     * it cannot be tapped.
     */
    private void setSubEnable(boolean isOk) {
        if (isOk) {
            mSubmit.setBackgroundCompat(ContextCompat.getDrawable(this, R.drawable.shape_2da0f0_radius_5));
            mSubmit.setEnabled(true);
        } else {
            mSubmit.setBackgroundCompat(ContextCompat.getDrawable(this, R.drawable.shape_dbe7ef_radius_5));
            mSubmit.setEnabled(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit in any of the three fields checks all three again, and whitespace-only text
        // counts as empty. For example, old "abc", new "  " and confirm "x" leave the button
        // disabled.
        setSubEnable(!TextUtils.isEmpty(mPassword.getText().toString().trim())
                && !TextUtils.isEmpty(mConfirmPassword.getText().toString().trim())
                && !TextUtils.isEmpty(mOldPassword.getText().toString().trim()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            KeyboardUtils.hideSoftInput(this);
            String password = mPassword.getText().toString().trim();
            String confirmPassword = mConfirmPassword.getText().toString().trim();
            // The comparison is made after trimming, so "pass " and "pass" match. Length and
            // content are not checked here.
            if (!password.equals(confirmPassword)) {
                ToastUtil.error(this, R.string.toast_no_password);
                return;
            }
            ForgetPasswordReq req = new ForgetPasswordReq();
            // The old password goes into the request's password field and the new one into
            // newPassword.
            req.setPassword(mOldPassword.getText().toString().trim());
            req.setNewPassword(password);
            // Disabling the button stops repeat taps while the request is pending, and progress 50
            // shows the busy state.
            mSubmit.setEnabled(false);
            mSubmit.setProgress(50);
            Cheoa.getSession().changePassword(req, this);
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // The reset runs before the success check, so the button recovers after a failure too.
        mSubmit.setEnabled(true);
        mSubmit.setProgress(0);
        if (response.isSuccess()) {
            finish();
            ToastUtil.success(this, response.getMessage());
        }else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    /**
     * Neither this callback nor beforeTextChanged is used; only onTextChanged drives the button
     * state.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
