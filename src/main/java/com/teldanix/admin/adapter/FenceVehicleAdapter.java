/*
 * Lists vehicles with their plate, name and event time, and colours a status label by whether the
 * vehicle entered or left the fence. Status arrives as a string, so it is compared against "1" and
 * "2" as text.
 */
package com.teldanix.admin.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teldanix.admin.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.model.client.OpenVehicle;

import java.util.List;

/**
 *  车辆进入/离开电子围栏信息
 */
public class FenceVehicleAdapter extends BaseQuickAdapter<OpenVehicle, BaseViewHolder> {

    public FenceVehicleAdapter( List<OpenVehicle> data) {
        super(R.layout.adapter_fence_vehicle, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenVehicle item) {
        helper.setText(R.id.plate_no,item.getPlateNo());
        helper.setText(R.id.vehicle_name,item.getVehicleName());

        // 未知（1：进入，2：离开）
        String status = item.getStatus();
        int textId;
        int colorId;
        // Calling equals on the constant means a null status falls through to the grey "none"
        // label instead of failing; any value other than "1" or "2" lands there too.
        if (String.valueOf(1).equals(status)) {
            textId = R.string.text_fence_vehicle_status_1;
            colorId = R.color.color_2da0f0;
        } else if (String.valueOf(2).equals(status)) {
            textId = R.string.text_fence_vehicle_status_2;
            colorId = R.color.color_ff5555;
        } else {
            textId = R.string.text_scheduling_type_none;
            colorId = R.color.color_999999;
        }

        helper.setText(R.id.time,item.getTime());
        TextView tvStatus = helper.getView(R.id.status);
        tvStatus.setText(textId);
        // The colour is set on every bind, so a recycled row never keeps the colour of its
        // previous status.
        tvStatus.setTextColor(ContextCompat.getColor(getContext(),colorId));
    }
}
