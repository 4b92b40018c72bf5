/*
 * Wires both buttons to one handler that closes the dialog and, for the call button alone, hands
 * the number from the string resources to PhoneUtils.dial with the dialog's context.
 */
package com.teldanix.admin.dialog;

import android.view.View;

import com.teldanix.admin.R;
import com.work.util.PhoneUtils;

/**
 * Shows the customer service number and dials it on request.
 */
public class ContactServiceDialog extends BaseDialog implements View.OnClickListener {

    @Override
    public void onInitView() {
        super.onInitView();
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.call).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.call) {
            PhoneUtils.dial(getDialogContext(), getString(R.string.text_contact_service_phone));
        }
    }
}
