/*
 * Asks whether to call customer service. Both buttons close the dialog, and call then opens the
 * dialer with a number read from a string resource. The dialog has no background dim and is made
 * not focusable.
 */
package com.teldanix.admin.dialog;

import android.view.View;

import com.teldanix.admin.R;
import com.work.util.PhoneUtils;

/**
 * gps拨打客服电话的提示弹出框
 */
public class MapGpsContactsDialog extends BaseDialog implements View.OnClickListener {

    @Override
    public void onInitView() {
        super.onInitView();
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.call).setOnClickListener(this);
    }

    @Override
    public void onInitValue() {
        super.onInitValue();
        setFlagNotFocusable();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.call:
                dismiss();
                // The number is read from resources at tap time, after dismiss.
                String number = getDialogContext().getResources().getString(R.string.cheoa_contact_service);
                PhoneUtils.dial(getDialogContext(), number);
                break;
        }
    }

    @Override
    public float onDimAmount() {
        return 0f;
    }
}
