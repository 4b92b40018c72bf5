/*
 * Needs setVehicles and setGroupNode before it shows, since onInitView reads both to build one
 * check box per vehicle, kept in mChecks in the same order as mVehicles. Confirm turns the checked
 * boxes back into vehicle ids and sends them to the session as a group update. The reply comes to
 * onResult, which closes the dialog and calls the listener on success, or shows the server's
 * message otherwise.
 */
package com.teldanix.admin.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.teldanix.admin.R;
import com.work.api.open.Cheoa;
import com.work.api.open.model.VehicleMapGroupReq;
import com.work.api.open.model.client.OpenGroupNode;
import com.work.api.open.model.client.OpenVehicle;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the vehicles of a map group: the vehicles with a check box each, those in the group
 * checked; confirm gives the group the checked ones, then calls the listener.
 */
public class MapGroupBindDialog extends BaseDialog implements OnResultDataListener {
    private List<OpenVehicle> mVehicles;
    private OpenGroupNode mGroupNode;
    private View.OnClickListener mConfirmOnClickListener;
    /**
     * Index i holds the box for mVehicles index i; confirm relies on this pairing.
     */
    private final List<CheckBox> mChecks = new ArrayList<>();

    public void setVehicles(List<OpenVehicle> vehicles) {
        mVehicles = vehicles;
    }

    public void setGroupNode(OpenGroupNode groupNode) {
        mGroupNode = groupNode;
    }

    public void setConfirmOnClickListener(View.OnClickListener listener) {
        mConfirmOnClickListener = listener;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.label_map_group_bind, mGroupNode.getName()));
        LinearLayout list = findViewById(R.id.vehicles);
        mChecks.clear();
        for (OpenVehicle vehicle : mVehicles) {
            CheckBox check = new CheckBox(getDialogContext());
            check.setText(vehicle.getPlateNo());
            // Checked when the vehicle's parent id equals the group's id; the group's id must not
            // be null.
            check.setChecked(mGroupNode.getId().equals(vehicle.getParentId()));
            list.addView(check);
            mChecks.add(check);
        }
        findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.confirm).setOnClickListener(v -> {
            // Collects the ids of all checked vehicles, in list order, joined with commas: A and C
            // checked gives "A,C", and none checked gives an empty string.
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < mChecks.size(); i++) {
                if (mChecks.get(i).isChecked()) {
                    ids.add(mVehicles.get(i).getVehicleId());
                }
            }
            VehicleMapGroupReq req = new VehicleMapGroupReq();
            req.setId(mGroupNode.getId());
            req.setVehicleIds(TextUtils.join(",", ids));
            Cheoa.getSession().vehicleGroupUpdate(req, this);
        });
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) {
        if (response.isSuccess()) {
            dismiss();
            ToastUtil.success(getDialogContext(), R.string.toast_map_group_bind_success);
            // The listener gets null as its view.
            mConfirmOnClickListener.onClick(null);
        } else {
            ToastUtil.warning(getDialogContext(), response.getMessage());
        }
    }
}
