package com.teldanix.admin.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldanix.admin.R;
import com.work.api.open.model.client.OpenVehicle;

import java.util.List;

/**
 * Vehicles matching a search, as suggestions under a search field: the plate and the vehicle's
 * name.
 */
public class MapVehicleSearchAdapter extends BaseQuickAdapter<OpenVehicle, BaseViewHolder> {

    public MapVehicleSearchAdapter(List<OpenVehicle> data) {
        super(R.layout.adapter_map_vehicle_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenVehicle item) {
        helper.setText(R.id.plate_no, item.getPlateNo());
        helper.setText(R.id.vehicle_name, item.getVehicleName());
    }
}
