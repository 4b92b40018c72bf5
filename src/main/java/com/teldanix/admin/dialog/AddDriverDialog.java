/*
 * A dialog for adding a driver shows the caller's country-prefixed phone number, requests an
 * invite SMS code for it and runs a resend countdown on the send button. The caller must set the
 * phone, country and confirm listener before the view and values are initialised, because
 * onInitView and onInitValue read them. Tapping send calls the session's invite-code request with
 * this dialog as listener. onResult then either starts the countdown runnable on a main-looper
 * handler or offers a retry. Dismissing the dialog removes any pending countdown tick. The caller
 * reads the entered code through getCode.
 */
package com.teldanix.admin.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldanix.admin.R;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetSmsCodeReq;
import com.work.api.open.model.GetSmsCodeResp;
import com.work.api.open.model.client.OpenCountry;
import com.work.util.ToastUtil;

public class AddDriverDialog extends BaseDialog implements View.OnClickListener, OnResultDataListener {

    private EditText mPhone;
    private EditText mSmsCode;
    private TextView mSend;

    private Handler mHandler;
    /**
     * Seconds left before the send button re-enables; reset to 60 only when a countdown finishes.
     */
    private int mTimer = 60;
    private OpenCountry country;
    private String phone;
    private View.OnClickListener confirmClickListener;

    @Override
    public void onInitView() {
        super.onInitView();

        mPhone = findViewById(R.id.phone);

        // country is dereferenced here, so setCountry must already have been called.
        mPhone.setText("+" + country.getNumber() + "-" + phone);

        mSmsCode = findViewById(R.id.sms_code);
        mSend = findViewById(R.id.send);

        // Main-looper handler, so countdown ticks update the button on the UI thread.
        mHandler = new Handler(getDialogContext().getMainLooper());
    }

    @Override
    public void onInitValue() {
        super.onInitValue();

        mSmsCode.setText(null);

        findViewById(R.id.cancel).setOnClickListener(this);
        // The confirm button goes straight to the caller's listener, which must already be set; it
        // can fetch the entered code through getCode.
        findViewById(R.id.confirm).setOnClickListener(confirmClickListener);
        mSend.setOnClickListener(this);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Stops a running countdown from touching views after the dialog closes.
                mHandler.removeCallbacks(mCountdown);
            }
        });
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCountry(OpenCountry country) {
        this.country = country;
    }

    /**
     * Whitespace is trimmed, so a blank field yields an empty string.
     */
    public String getCode() {
        return mSmsCode.getText().toString().trim();
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        this.confirmClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.send:
                // Disabled until the countdown ends or a failure is reported, so one tap sends one
                // request.
                mSend.setEnabled(false);
                mSend.setText(R.string.text_sending);

                GetSmsCodeReq req = new GetSmsCodeReq();
                req.setPhone(phone);
                // The user type 2 is passed as given to the invite-code request.
                req.setUserType(2);
                req.setCountryCode(country.getCode());

                Cheoa.getSession().getCodeForInvite(req, this);

                break;

        }
    }


    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        if (response.isSuccess()) {
            // A dialog dismissed before the answer came has no countdown to run.
            if (response instanceof GetSmsCodeResp && response.isSuccess() && isShow()) {
                mSend.setText(R.string.text_send_success);

                mHandler.postDelayed(mCountdown, 1000);
                mSmsCode.requestFocus();
            }
        } else {
            // Any failed response shows its message; only a failed code request resets the button.
            ToastUtil.warning(getDialogContext(), response.getMessage());


            if (response instanceof GetSmsCodeResp) {
                mSend.setText(R.string.text_send_fail);

                // After one second the button is re-enabled with the retry text.
                mSend.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSend.setEnabled(true);
                        mSend.setText(R.string.text_retry_sms);
                    }
                }, 1000);
            }
        }
    }

    Runnable mCountdown = new Runnable() {
        @Override
        public void run() {
            // The first tick is one second after success: 60 becomes 59, and after 60 ticks it
            // shows 0; the 61st tick, about 61 seconds in, re-enables the button and restores 60.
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
}
