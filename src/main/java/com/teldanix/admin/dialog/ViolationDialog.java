/*
 * Collects a vehicle's plate number, identification number, engine number and a type chosen from a
 * popup menu. A plate set with setPlateNo before the views are built fills the plate field.
 * Confirm runs getVehicle, which checks the fields and builds an OpenVehicle from them. The dialog
 * closes and the confirm listener runs only when that check passes, so the listener can call
 * getVehicle and read complete input.
 */
package com.teldanix.admin.dialog;

import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.PopupMenu;

import com.teldanix.admin.R;
import com.teldanix.admin.factory.PopMenuHelper;
import com.work.api.open.model.client.OpenVehicle;
import com.work.util.ToastUtil;

public class ViolationDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Holds the prefill value given before the views exist; getVehicle replaces it with the
     * trimmed text typed in the field.
     */
    private CharSequence plateNo;
    private EditText mPlateNo, mVehicleIdentity, mEngineNo, mVio;
    private View.OnClickListener mConfirmListener;
    private PopMenuHelper mVioMenu;

    public ViolationDialog setPlateNo(CharSequence plateNo) {
        this.plateNo = plateNo;
        return this;
    }

    public ViolationDialog setConfirmListener(View.OnClickListener confirmListener) {
        mConfirmListener = confirmListener;
        return this;
    }

    public OpenVehicle getVehicle() {
        // Fields are checked in the order plate, identification, engine, type; the first empty one
        // shows its hint as an error toast and null is returned.
        plateNo = mPlateNo.getText().toString().trim();
        if (TextUtils.isEmpty(plateNo)) {
            ToastUtil.error(getDialogContext(), mPlateNo.getHint().toString());
            return null;
        }
        String vehicleIdentity = mVehicleIdentity.getText().toString().trim();
        if (TextUtils.isEmpty(vehicleIdentity)) {
            ToastUtil.error(getDialogContext(), mVehicleIdentity.getHint().toString());
            return null;
        }
        String engineNo = mEngineNo.getText().toString().trim();
        if (TextUtils.isEmpty(engineNo)) {
            ToastUtil.error(getDialogContext(), mEngineNo.getHint().toString());
            return null;
        }
        String vio = mVio.getText().toString().trim();
        if (TextUtils.isEmpty(vio)) {
            ToastUtil.error(getDialogContext(), mVio.getHint().toString());
            return null;
        }
        OpenVehicle vehicle = new OpenVehicle();
        // The cast holds because the plate came from toString().trim(), which returns a String.
        vehicle.setPlateNo((String) plateNo);
        vehicle.setEngineNo(engineNo);
        vehicle.setVin(vehicleIdentity);
        // The tag is set only when a menu title matches one of the four labels, so otherwise it
        // keeps any earlier value or null.
        vehicle.setVioType((String) mVio.getTag());
        return vehicle;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        mPlateNo = findViewById(R.id.plate_no);
        // Shows the plate only if setPlateNo ran before this view setup.
        mPlateNo.setText(plateNo);
        mVehicleIdentity = findViewById(R.id.vehicle_identity);
        mEngineNo = findViewById(R.id.engine_no);
        mVio = findViewById(R.id.vio);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onInitValue() {
        super.onInitValue();
        // Tapping the type field opens the menu instead of relying on typed text.
        mVio.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm) {
            // Used as a check: on null the toast is shown and the dialog stays open.
            if (getVehicle() != null) {
                dismiss();
                if (mConfirmListener != null) {
                    mConfirmListener.onClick(v);
                }
            }
        } else if (id == R.id.cancel) {
            dismiss();
        } else if (id == R.id.vio) {
            // The menu helper is built on the first tap and reused for later taps.
            if (mVioMenu == null) {
                mVioMenu = new PopMenuHelper(R.menu.vehicle_type, mVio, new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        CharSequence title = item.getTitle();
                        mVio.setText(title);
                        // Titles are compared with the label strings to pick the code kept in the
                        // tag; a title matching no label changes only the text.
                        if (title.equals(getString(R.string.label_vehicle_type_01))) {
                            mVio.setTag("01");
                        } else if (title.equals(getString(R.string.label_vehicle_type_02))) {
                            mVio.setTag("02");
                        } else if (title.equals(getString(R.string.label_vehicle_type_51))) {
                            mVio.setTag("51");
                        } else if (title.equals(getString(R.string.label_vehicle_type_52))) {
                            mVio.setTag("52");
                        }
                        return true;
                    }
                });
            }
            mVioMenu.showMenu(getDialogContext());
        }
    }
}
