package com.teldanix.admin.dialog;

import android.view.View;

import com.teldanix.admin.R;
import com.teldanix.admin.activity.SettingActivity;

/**
 * Asks whether to log out; on confirm the stored user is forgotten and the login screen opens.
 */
public class LogoutDialog extends BaseDialog implements View.OnClickListener {
    /**
     * setActivity must be called before confirm is tapped.
     */
    private SettingActivity mActivity;

    public void setActivity(SettingActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The user is forgotten before the login screen opens.
        dismiss();
        if (v.getId() == R.id.confirm) {
            mActivity.quitUser();
            mActivity.launchLoginForResultActivity();
        }
    }
}
