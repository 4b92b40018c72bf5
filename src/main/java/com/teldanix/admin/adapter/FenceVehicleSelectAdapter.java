/*
 * Reuses VehicleAdapter's row binding and adds a checkbox backed by the shared mSelectVehicle
 * list. Each bind sets the box from list membership, and user toggles add to or remove from the
 * list and then call the optional listener. Membership uses contains, so it relies on
 * OpenVehicle's equals.
 */
package com.teldanix.admin.adapter;

import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.teldanix.admin.R;
import com.teldanix.admin.inter.OnSelectDataChangeListener;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.model.client.OpenVehicle;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆选择列表
 */
public class FenceVehicleSelectAdapter extends VehicleAdapter {

    private List<OpenVehicle> mSelectVehicle=new ArrayList<>();
    private OnSelectDataChangeListener mListener;

    public FenceVehicleSelectAdapter(List<OpenVehicle> data) {
        super(R.layout.adapter_fence_vehicle_select, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final OpenVehicle item) {
        super.convert(helper, item);

        AppCompatCheckBox checkBox = helper.getView(R.id.checked);
        // The old listener is removed first; otherwise setChecked on a recycled view would fire
        // the previous row's listener and add or remove the wrong vehicle.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(mSelectVehicle.contains(item));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The contains guard stops a vehicle from being added twice if the box is checked
                // again.
                if (isChecked&&!mSelectVehicle.contains(item)) {
                    mSelectVehicle.add(item);
                } else if (!isChecked){
                    mSelectVehicle.remove(item);
                }

                if (mListener!=null) {
                    mListener.onChange();
                }
            }
        });
    }

    /**
     * Returns the live list, not a copy, so callers that change it change the selection.
     */
    public List<OpenVehicle> getSelectVehicle() {
        return mSelectVehicle;
    }

    /**
     * Swaps the list by reference without rebinding rows; call a notify method afterwards to
     * refresh the checkboxes.
     */
    public void setSelectVehicle(List<OpenVehicle> selectVehicle) {
        mSelectVehicle = selectVehicle;
    }

    public void setListener(OnSelectDataChangeListener listener) {
        mListener = listener;
    }
}
