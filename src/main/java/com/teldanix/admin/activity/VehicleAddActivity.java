/*
 * Fills one vehicle form and saves it as an AddVehicleReq. onInitView binds the fields, and
 * onInitValue picks the mode from the id extra; when editing, it fetches the vehicle so that
 * onResult can fill the fields. submit sends either updateVehicle with the id or addVehicle. The
 * plate type is kept as a code in the mVio field's tag, which only setVioType sets, and submit
 * reads it from there. VIO_TYPES and VIO_LABELS must stay in step, index for index.
 */
package com.teldanix.admin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.PopupMenu;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.teldanix.admin.R;
import com.teldanix.admin.factory.PopMenuHelper;
import com.teldanix.admin.utils.Constants;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddVehicleReq;
import com.work.api.open.model.GetVehicleFromIdReq;
import com.work.api.open.model.GetVehicleFromIdResp;
import com.work.api.open.model.client.OpenVehicle;
import com.work.util.ToastUtil;

/**
 * Screen for both adding and editing a vehicle: plate, name, model and what a violation query
 * needs (VIN, engine number, plate type). A non-empty string extra keyed by this class's simple
 * name holds the vehicle id and switches it into edit mode; success returns ReloadCode.
 */
public class VehicleAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for the plate that launcherAddVehicle passes in to prefill a new form.
     */
    private static final String PLATE_NO = "plateNo";
    /** The violation-query type codes, in the order of the menu's labels below. */
    private static final String[] VIO_TYPES = {"01", "02", "51", "52"};
    /**
     * setVioType and the menu listener walk both arrays together, so an entry added to one needs
     * its partner at the same index in the other.
     */
    private static final int[] VIO_LABELS = {R.string.label_vehicle_type_01, R.string.label_vehicle_type_02,
            R.string.label_vehicle_type_51, R.string.label_vehicle_type_52};

    private EditText mPlateNo;
    private EditText mVehicleName;
    private EditText mVehicleModel;
    private EditText mVehicleIdentity;
    private EditText mEngineNo;
    /**
     * Shows the plate type's label, while its tag holds the code that submit sends. The tag stays
     * null until a type is picked from the menu or loaded.
     */
    private EditText mVio;
    /**
     * Built on the first tap of mVio and reused on later taps.
     */
    private PopMenuHelper mVioMenu;

    /**
     * Opens an empty form with the plate filled in; an activity gets ReloadCode back once the
     * vehicle is added.
     */
    public static void launcherAddVehicle(Context context, String plateNo) {
        Intent intent = new Intent(context, VehicleAddActivity.class).putExtra(PLATE_NO, plateNo);
        // Started from an Activity, the form can return its result. Any other context needs
        // FLAG_ACTIVITY_NEW_TASK to start it, and then no result comes back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 0);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mPlateNo = findViewById(R.id.plate_no);
        mVehicleName = findViewById(R.id.vehicle_name);
        mVehicleModel = findViewById(R.id.vehicle_model);
        mVehicleIdentity = findViewById(R.id.vehicle_identity);
        mEngineNo = findViewById(R.id.engine_no);
        mVio = findViewById(R.id.vio);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mVio.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);

        // The id extra decides the mode: a non-empty id means edit, while null or empty means add,
        // with the plate extra (if any) prefilled.
        String id = getIntent().getStringExtra(VehicleAddActivity.class.getSimpleName());
        if (!TextUtils.isEmpty(id)) {
            setTitleName(R.string.activity_vehicleeditor);
            GetVehicleFromIdReq req = new GetVehicleFromIdReq();
            req.setId(id);
            // The fields stay empty until the GetVehicleFromIdResp reaches onResult.
            showProgressLoading();
            Cheoa.getSession().getVehicleFromId(req, this);
        } else {
            mPlateNo.setText(getIntent().getStringExtra(PLATE_NO));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vio) {
            if (mVioMenu == null) {
                mVioMenu = new PopMenuHelper(R.menu.vehicle_type, mVio, new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        for (int i = 0; i < VIO_LABELS.length; i++) {
                            // Each menu item is matched by its title against each label's text, so
                            // the menu titles must equal the label strings exactly. A title that
                            // matches none leaves the type unchanged.
                            if (getString(VIO_LABELS[i]).contentEquals(item.getTitle())) {
                                setVioType(VIO_TYPES[i]);
                            }
                        }
                        return false;
                    }
                });
            }
            mVioMenu.showMenu(this);
        } else if (v.getId() == R.id.submit) {
            submit();
        }
    }

    /**
     * Shows the type's label and keeps its code as the field's tag.
     */
    private void setVioType(String vioType) {
        // A code outside VIO_TYPES, such as null from a vehicle with no type, changes neither the
        // text nor the tag.
        for (int i = 0; i < VIO_TYPES.length; i++) {
            if (VIO_TYPES[i].equals(vioType)) {
                mVio.setText(VIO_LABELS[i]);
                mVio.setTag(vioType);
            }
        }
    }

    private void submit() {
        String plateNo = mPlateNo.getText().toString().trim();
        // The plate is the only required field, and its hint serves as the error message.
        if (TextUtils.isEmpty(plateNo)) {
            ToastUtil.error(this, mPlateNo.getHint().toString());
            return;
        }
        AddVehicleReq req = new AddVehicleReq();
        req.setPlateNo(plateNo);
        req.setVehicleName(mVehicleName.getText().toString().trim());
        req.setVehicleModel(mVehicleModel.getText().toString().trim());
        req.setVin(mVehicleIdentity.getText().toString().trim());
        req.setEngineNo(mEngineNo.getText().toString().trim());
        // Null when no type was picked or loaded.
        req.setVioType((String) mVio.getTag());

        showProgressLoading(false, false);
        // This is the same extra as in onInitValue. With an id, the request carries it and goes to
        // updateVehicle, so add and update share the AddVehicleReq type.
        String id = getIntent().getStringExtra(VehicleAddActivity.class.getSimpleName());
        if (!TextUtils.isEmpty(id)) {
            req.setId(id);
            Cheoa.getSession().updateVehicle(req, this);
        } else {
            Cheoa.getSession().addVehicle(req, this);
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            // addVehicle and updateVehicle both send an AddVehicleReq, so either success returns
            // ReloadCode and closes the form.
            if (request instanceof AddVehicleReq) {
                setResult(Constants.ReloadCode);
                finish();
            } else if (response instanceof GetVehicleFromIdResp) {
                OpenVehicle vehicle = ((GetVehicleFromIdResp) response).getData();
                mPlateNo.setText(vehicle.getPlateNo());
                mVehicleName.setText(vehicle.getVehicleName());
                mVehicleModel.setText(vehicle.getVehicleModel());
                mVehicleIdentity.setText(vehicle.getVin());
                mEngineNo.setText(vehicle.getEngineNo());
                // The type goes through setVioType so that the label and the tag's code stay in
                // step.
                setVioType(vehicle.getVioType());
            }
        } else {
            // When the fetch or the save fails, the server's message is shown and the form stays
            // open.
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
