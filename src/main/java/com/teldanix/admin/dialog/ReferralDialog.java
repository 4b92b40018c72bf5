/*
 * Shows the referral value set through setReferralVal, which must be set before onInitView writes
 * it. Both buttons share one handler that closes the dialog and, for the list button, starts
 * ReferralActivity.
 */
package com.teldanix.admin.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.teldanix.admin.R;
import com.teldanix.admin.activity.ReferralActivity;

/**
 * Shows the user's referral code; from it the list of the people referred opens.
 */
public class ReferralDialog extends BaseDialog implements View.OnClickListener {
    private String mReferralVal;

    public String getReferralVal() {
        return mReferralVal;
    }

    public void setReferralVal(String referralVal) {
        mReferralVal = referralVal;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        ((TextView) findViewById(R.id.referral_val)).setText(mReferralVal);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.referral_list).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissal is requested before the activity starts, whichever button was tapped.
        dismiss();
        if (v.getId() == R.id.referral_list) {
            startActivity(new Intent(getDialogContext(), ReferralActivity.class));
        }
    }
}
