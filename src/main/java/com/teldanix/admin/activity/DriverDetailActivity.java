/*
 * A read-only screen for one driver, whose id arrives in the intent under this class's simple
 * name. requestData fetches the driver, and onResult shows its fields and requests its group. The
 * top-right menu either opens DriverAddActivity with the id for editing, or asks for confirmation
 * and removes the driver. A successful removal returns Constants.ReloadCode and finishes. A
 * ReloadCode coming back from the editor is passed on to this screen's caller and triggers a
 * reload.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.teldanix.admin.R;
import com.teldanix.admin.dialog.ConfirmDialog;
import com.teldanix.admin.factory.PopMenuHelper;
import com.teldanix.admin.utils.Constants;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetDriverFromIdReq;
import com.work.api.open.model.GetDriverFromIdResp;
import com.work.api.open.model.RemoveDriversReq;
import com.work.api.open.model.client.OpenDriver;
import com.work.util.SizeUtils;
import com.work.util.ToastUtil;

public class DriverDetailActivity extends GroupBaseActivity {

    private TextView mDriverName;
    private TextView mDriverPhone;
    private TextView mShortPhone;
    private TextView mDriverType;
    private TextView mDriverState;
    private TextView mPlateNo;
    private TextView mIdNo;
    private TextView mLicenseNo;
    private TextView mDateOfJoin;
    private TextView mEmergencyContact;
    private TextView mEmergencyPhone;
    private TextView mHomeAddress;
    private TextView mRemark;
    /**
     * Built on the first right-button click and reused after that.
     */
    private PopMenuHelper mMenu;
    /**
     * Null until the driver loads, and the menu refuses both actions while it is null.
     */
    private OpenDriver mOpenDriver;


    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        mDriverName = findViewById(R.id.username);
        mDriverPhone = findViewById(R.id.phone);
        mShortPhone = findViewById(R.id.short_phone);
        mDriverType = findViewById(R.id.driver_type);
        mDriverState = findViewById(R.id.driver_state);
        mPlateNo = findViewById(R.id.plate_no);
        mIdNo = findViewById(R.id.id_no);
        mLicenseNo = findViewById(R.id.license_no);
        mDateOfJoin = findViewById(R.id.data_of_join);
        mEmergencyContact = findViewById(R.id.emergency_contact);
        mEmergencyPhone = findViewById(R.id.emergency_phone);
        mHomeAddress = findViewById(R.id.home_address);
        mRemark = findViewById(R.id.remark);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();


        requestData();
    }

    @Override
    protected boolean isEditor() {
        return false;
    }

    @Override
    public View onCustomTitleRight(TextView view) {
        ImageView menuView = new ImageView(this);
        // Pads the icon by 15dp on the left and 10dp above and below, converted to pixels, with
        // nothing on the right.
        menuView.setPadding(SizeUtils.dp2px(this, 15), SizeUtils.dp2px(this, 10), 0, SizeUtils.dp2px(this, 10));
        menuView.setImageResource(R.mipmap.nav_caozuo_more);
        return menuView;
    }

    @Override
    public void onRightClickListener(View v) {
        super.onRightClickListener(v);
        if (mMenu == null) {
            // The listener reads mOpenDriver at click time, so it sees a driver reloaded after
            // editing.
            mMenu = new PopMenuHelper(R.menu.detail, v, new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    if (mOpenDriver == null) {
                        ToastUtil.error(DriverDetailActivity.this, R.string.toast_menu_editor_fail);
                        return false;
                    }

                    // The id is captured here so the confirm callback can send it later.
                    String id = mOpenDriver.getId();

                    switch (item.getItemId()) {
                        case R.id.editor://编辑
                            // Request code 0 is not checked; onActivityResult looks only at the
                            // result code.
                            startActivityForResult(new Intent(DriverDetailActivity.this, DriverAddActivity.class).putExtra(DriverAddActivity.class.getSimpleName(), id), 0);
                            break;

                        case R.id.delete://删除
                            // Removal runs only after the user confirms, and sends the single id
                            // through setIds.
                            new ConfirmDialog()
                                    .setContent(R.string.text_delete_driver)
                                    .setOnConfirmListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            RemoveDriversReq req = new RemoveDriversReq();
                                            req.setIds(id);

                                            showProgressLoading(false, false);
                                            Cheoa.getSession().removeDriver(req, DriverDetailActivity.this);
                                        }
                                    })
                                    .show(getSupportFragmentManager(), "delete");
                            break;
                    }

                    // Returns false for every item.
                    return false;
                }
            });
        }

        mMenu.showMenu(this);
    }

    private void requestData() {
        showProgressLoading();

        GetDriverFromIdReq req = new GetDriverFromIdReq();
        // Reads the id from the intent on each call, so reloads fetch the same driver.
        req.setId(getIntent().getStringExtra(DriverDetailActivity.class.getSimpleName()));
        Cheoa.getSession().getDriverFromId(req, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result carrying ReloadCode is passed on to this screen's caller before the data is
        // fetched again.
        if (resultCode == Constants.ReloadCode) {
            setResult(resultCode);
            requestData();
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);

        if (response.isSuccess()) {
            if (response instanceof GetDriverFromIdResp) {
                mOpenDriver = ((GetDriverFromIdResp) response).getData();

                mDriverName.setText(mOpenDriver.getUserName());
                mDriverPhone.setText(getString(R.string.label_phone_label_code, mOpenDriver.getCountryNumber(), mOpenDriver.getPhone()));
                mShortPhone.setText(mOpenDriver.getShortNumber());
                // Type 2 shows label_driver_type_2 and any other value shows label_driver_type_4;
                // status 1 shows label_vehicle_state_1 and any other value shows
                // label_vehicle_state_2.
                mDriverType.setText(mOpenDriver.getUserType() == 2 ? R.string.label_driver_type_2 : R.string.label_driver_type_4);
                mDriverState.setText(mOpenDriver.getUserStatus() == 1 ? R.string.label_vehicle_state_1 : R.string.label_vehicle_state_2);
                mPlateNo.setText(mOpenDriver.getPlateNo());
                mIdNo.setText(mOpenDriver.getIdNo());
                mLicenseNo.setText(mOpenDriver.getLicenseNo());
                mDateOfJoin.setText(mOpenDriver.getDateOfJoin());
                mEmergencyContact.setText(mOpenDriver.getEmergencyContact());
                mEmergencyPhone.setText(mOpenDriver.getEmergencyPhone());
                mHomeAddress.setText(mOpenDriver.getHomeAddress());
                mRemark.setText(mOpenDriver.getRemark());

                requestGroup(mOpenDriver.getGroupCode());

            } else if (request instanceof RemoveDriversReq) {
                setResult(Constants.ReloadCode);
                finish();
            }

        } else {
            // Any failed request only shows the server message; nothing is retried.
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
