/*
 * Collects a vehicle's plate number, identity, engine number and a violation category code, then
 * opens ViolationDetailActivity with an OpenVehicle built from them. The fields are filled by
 * setData, either from the OpenVehicle passed under the "ViolationHighActivity" extra or from a
 * vehicle picked in VehicleActivity and returned through onActivityResult. The category field
 * shows a menu title as its text, while its tag holds the matching code ("01", "02", "51" or
 * "52"), and submission sends the code from the tag. The static launcherViolation first checks
 * that a vehicle's identity, engine number and category are present. If they are, it opens this
 * screen; if not, it shows a dialog listing what is missing.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.teldanix.admin.R;
import com.teldanix.admin.dialog.ConfirmDialog;
import com.teldanix.admin.factory.PopMenuHelper;
import com.work.api.open.model.client.OpenVehicle;
import com.work.util.ToastUtil;

/**
 * 违章
 */
public class ViolationHighActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches to read the vehicle picked in VehicleActivity.
     */
    private static final int SELECT_VEHICLE = 1;
    private EditText mPlateNo;
    private EditText mVehicleIdentity;
    private EditText mEngineNo;
    /**
     * Shows the category title to the user; its tag carries the code that submit sends.
     */
    private EditText mVio;

    /**
     * Built lazily on the first tap of the category field and reused on later taps.
     */
    private PopMenuHelper mVioMenu;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mPlateNo = findViewById(R.id.plate_no);
        mVehicleIdentity = findViewById(R.id.vehicle_identity);
        mEngineNo = findViewById(R.id.engine_no);
        mVio = findViewById(R.id.vio);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // The key is the class name, as launcherViolation puts it; a missing extra gives null,
        // which setData ignores.
        OpenVehicle openVehicle = (OpenVehicle) getIntent().getSerializableExtra("ViolationHighActivity");
        setData(openVehicle);

        findViewById(R.id.select_vehicle).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        mVio.setOnClickListener(this);

        setTitleName(R.string.activity_violation);
    }

    /**
     * Puts the report label in the title bar's right slot; tapping it opens
     * ViolationReportActivity through onRightClickListener.
     */
    @Override
    public View onCustomTitleRight(TextView textView) {
        textView.setText(R.string.label_report);
        return textView;
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);

        //查看违章报告
        startActivity(new Intent(this, ViolationReportActivity.class));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_vehicle:
                // Asks VehicleActivity to return a choice by passing true under
                // "StickyRecyclerActivity"; the chosen vehicle comes back under the same key.
                startActivityForResult(new Intent(this, VehicleActivity.class).putExtra("StickyRecyclerActivity", true), SELECT_VEHICLE);
                break;
            case R.id.submit:
                //提交数据
                String plateNo = mPlateNo.getText().toString().trim();
                // Fields are checked in a fixed order and the first empty one stops submission,
                // showing that field's hint as the error, so at most one error appears per tap.
                if (TextUtils.isEmpty(plateNo)) {
                    ToastUtil.error(this, mPlateNo.getHint().toString());
                    return;
                }
                String vehicleIdentity = mVehicleIdentity.getText().toString().trim();
                if (TextUtils.isEmpty(vehicleIdentity)) {
                    ToastUtil.error(this, mVehicleIdentity.getHint().toString());
                    return;
                }
                String engineNo = mEngineNo.getText().toString().trim();
                if (TextUtils.isEmpty(engineNo)) {
                    ToastUtil.error(this, mEngineNo.getHint().toString());
                    return;
                }
                String vio = mVio.getText().toString().trim();
                if (TextUtils.isEmpty(vio)) {
                    ToastUtil.error(this, mVio.getHint().toString());
                    return;
                }

                OpenVehicle openVehicle = new OpenVehicle();
                openVehicle.setPlateNo(plateNo);
                openVehicle.setEngineNo(engineNo);
                openVehicle.setVin(vehicleIdentity);
                // The code comes from the tag, not the displayed text; it was set either by a menu
                // choice or by setData.
                openVehicle.setVioType((String) mVio.getTag());
                startActivity(new Intent(this, ViolationDetailActivity.class)
                        .putExtra("ViolationDetailActivity", openVehicle));
                break;
            case R.id.vio:
                if (mVioMenu == null) {
                    mVioMenu = new PopMenuHelper(R.menu.vehicle_type, mVio, new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            CharSequence title = menuItem.getTitle();
                            mVio.setText(title);
                            // Maps the chosen title back to a code by comparing it with the label
                            // resources; for example, picking label_vehicle_type_51 stores "51". A
                            // title that matches no label leaves the earlier tag in place.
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
                mVioMenu.showMenu(this);
                break;
        }
    }

    /**
     * 车牌信息完整查询违章
     */
    public static void launcherViolation(BaseActivity baseActivity, OpenVehicle openVehicle) {
        if (openVehicle != null) {
            //检查车牌信息是否完整
            StringBuilder builder = new StringBuilder(baseActivity.getString(R.string.text_violation_vehicle_no));
            builder.append("\n");
            boolean full = true;
            if (TextUtils.isEmpty(openVehicle.getVin())) {
                builder.append("【");
                builder.append(baseActivity.getString(R.string.label_vehicle_identity));
                builder.append("】");
                full = false;
            }
            if (TextUtils.isEmpty(openVehicle.getEngineNo())) {
                // A newline is added only before the second and later items, because the heading
                // is already followed by one.
                if (!full) {
                    builder.append("\n");
                }
                builder.append("【");
                builder.append(baseActivity.getString(R.string.label_vehicle_engine_no));
                builder.append("】");
                full = false;
            }
            if (TextUtils.isEmpty(openVehicle.getVioType())) {
                if (!full) {
                    builder.append("\n");
                }
                builder.append("【");
                builder.append(baseActivity.getString(R.string.label_vehicle_vio));
                builder.append("】");
                full = false;
            }

            // The plate number is not part of this check; only identity, engine number and
            // category are.
            if (!full) {
                new ConfirmDialog().setHiddenCancel(true)
                        .setContent(builder.toString())
                        .show(baseActivity.getSupportFragmentManager(), "check_update");
                return;
            }

            Intent intent = new Intent(baseActivity, ViolationHighActivity.class);
            intent.putExtra("ViolationHighActivity", openVehicle);
            baseActivity.startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return with no data, such as a cancelled pick, leaves the fields unchanged.
        if (data == null) return;
        switch (requestCode) {
            case SELECT_VEHICLE:
                setData((OpenVehicle) data.getSerializableExtra("StickyRecyclerActivity"));
                break;
        }
    }

    /**
     * @param vehicle 车辆信息
     */
    private void setData(OpenVehicle vehicle) {
        if (vehicle == null) return;

        mPlateNo.setText(vehicle.getPlateNo());
        mVehicleIdentity.setText(vehicle.getVin());
        mEngineNo.setText(vehicle.getEngineNo());

        // Turns a stored code into its label. An unknown or null code clears the text, so submit
        // will stop and report the field as empty.
        if ("01".equals(vehicle.getVioType())) {
            mVio.setText(R.string.label_vehicle_type_01);
        } else if ("02".equals(vehicle.getVioType())) {
            mVio.setText(R.string.label_vehicle_type_02);
        } else if ("51".equals(vehicle.getVioType())) {
            mVio.setText(R.string.label_vehicle_type_51);
        } else if ("52".equals(vehicle.getVioType())) {
            mVio.setText(R.string.label_vehicle_type_52);
        } else {
            mVio.setText("");
        }
        // The raw code is stored as the tag even when no label matched.
        mVio.setTag(vehicle.getVioType());
    }
}
