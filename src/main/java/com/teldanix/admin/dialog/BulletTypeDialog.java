/*
 * A dialog lets the user pick one or more vehicle types and saves them to the company profile.
 * Each checkbox carries a distinct power-of-two tag, and its check changes add or subtract that
 * tag in a running sum, so the sum is a bitmask of the ticked types. Confirm rejects an empty
 * selection, otherwise it sends the fragment user's company and nickname together with the mask.
 * The result is first forwarded to the fragment given through setFragment, which must be set
 * before confirm is tapped. The dialog closes only on success.
 */
package com.teldanix.admin.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.teldanix.admin.R;
import com.teldanix.admin.fragment.BaseFragment;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.UpdateCompanyInfoByRegisterReq;
import com.work.util.ToastUtil;

public class BulletTypeDialog extends BaseDialog implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, OnResultDataListener {

    /**
     * Bitmask of ticked types; it starts at 0, so no type is selected at first.
     */
    private int mCarType;
    private BaseFragment mFragment;

    @Override
    public void onInitView() {
        super.onInitView();

        CheckBox box1 = findViewById(R.id.car_type_1);
        box1.setTag(1);
        box1.setOnCheckedChangeListener(this);
        CheckBox box2 = findViewById(R.id.car_type_2);
        box2.setTag(2);
        box2.setOnCheckedChangeListener(this);
        CheckBox box3 = findViewById(R.id.car_type_4);
        box3.setTag(4);
        box3.setOnCheckedChangeListener(this);
        CheckBox box4 = findViewById(R.id.car_type_8);
        box4.setTag(8);
        box4.setOnCheckedChangeListener(this);
        CheckBox box5 = findViewById(R.id.car_type_16);
        box5.setTag(16);
        box5.setOnCheckedChangeListener(this);
        CheckBox box6 = findViewById(R.id.car_type_32);
        box6.setTag(32);
        box6.setOnCheckedChangeListener(this);
        CheckBox box7 = findViewById(R.id.car_type_64);
        box7.setTag(64);
        box7.setOnCheckedChangeListener(this);
        CheckBox box8 = findViewById(R.id.car_type_128);
        box8.setTag(128);
        box8.setOnCheckedChangeListener(this);

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    public BulletTypeDialog setFragment(BaseFragment fragment) {
        mFragment = fragment;
        return this;
    }

    /**
     * Reports false to the base dialog's outside-touch check, so a tap outside does not close it.
     */
    @Override
    public boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ticking the 1 and 4 boxes gives 5, and unticking 1 leaves 4. The listener only fires on
        // a real change and each tag is a distinct bit, so adding and subtracting never carries
        // into another bit.
        int type = (int) buttonView.getTag();
        if (isChecked) {
            mCarType += type;
        } else {
            mCarType -= type;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.confirm:
                // With no type ticked, the error is shown and the dialog stays open.
                if (mCarType == 0) {
                    ToastUtil.error(getDialogContext(), R.string.toast_car_type_error);
                    return;
                }
                UpdateCompanyInfoByRegisterReq req = new UpdateCompanyInfoByRegisterReq();
                req.setCompany(mFragment.getUser().getCompany());
                req.setNickName(mFragment.getUser().getNickname());
                req.setCarType(mCarType);
                Cheoa.getSession().updateCompanyInfoByRegister(req, this);

                break;
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        // The fragment sees every result, failures included, before the dialog reacts.
        mFragment.onResult(request, response);
        if (response.isSuccess()) {
            dismiss();
        } else {
            // On failure the dialog stays open with its ticks kept, so the user can confirm again.
            ToastUtil.warning(getDialogContext(), response.getMessage());
        }
    }
}
