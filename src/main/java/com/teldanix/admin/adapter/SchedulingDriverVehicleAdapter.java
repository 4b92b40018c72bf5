/*
 * Binds each OpenDriver row. When the driver name is empty, the driver block is hidden, so a
 * vehicle-only entry shows just its plate and vehicle name.
 */
package com.teldanix.admin.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldanix.admin.R;
import com.work.api.open.model.client.OpenDriver;

import java.util.List;

/**
 * The drivers of a dispatch task, each with the vehicle he drives (or a vehicle alone); a row's
 * delete button, while shown, takes it off the list.
 */
public class SchedulingDriverVehicleAdapter extends BaseQuickAdapter<OpenDriver, BaseViewHolder> {
    /**
     * One flag for every row, true until setShowDelete changes it. convert reads it, so rows
     * already on screen change only when they are bound again.
     */
    private boolean mShowDelete = true;

    public SchedulingDriverVehicleAdapter(List<OpenDriver> data) {
        super(R.layout.adapter_scheduling_driver_vehicle, data);
    }

    public void setShowDelete(boolean showDelete) {
        mShowDelete = showDelete;
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenDriver item) {
        helper.setText(R.id.driver_name, item.getDriverName());
        helper.setText(R.id.driver_phone, item.getDriverPhone());
        helper.getView(R.id.driver_layout).setVisibility(TextUtils.isEmpty(item.getDriverName()) ? View.GONE : View.VISIBLE);
        helper.setText(R.id.plate_no, item.getPlateNo());
        helper.setText(R.id.vehicle_name, item.getVehicleName());
        View delete = helper.getView(R.id.delete);
        delete.setVisibility(mShowDelete ? View.VISIBLE : View.GONE);
        // The position is computed at click time, minus any header rows. This keeps the right data
        // index after earlier rows have been removed and the positions have shifted.
        delete.setOnClickListener(v -> remove(helper.getLayoutPosition() - getHeaderLayoutCount()));
    }
}
