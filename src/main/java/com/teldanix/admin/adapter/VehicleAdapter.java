package com.teldanix.admin.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.teldanix.admin.R;
import com.work.api.open.model.client.OpenVehicle;

import java.util.List;

/**
 * Vehicle list: the plate and the vehicle's name under the letter of its section. Subclasses give
 * their own row layout holding the same views.
 */
public class VehicleAdapter extends StickyRecyclerAdapter<OpenVehicle> {

    public VehicleAdapter(List<OpenVehicle> data) {
        this(R.layout.adapter_vehicle, data);
    }

    public VehicleAdapter(int layoutId, List<OpenVehicle> data) {
        super(layoutId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenVehicle item) {
        super.convert(helper, item);
        helper.setText(R.id.plate_no, item.getPlateNo());
        helper.setText(R.id.vehicle_name, item.getVehicleName());
    }
}
