package com.teldanix.admin.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldanix.admin.R;
import com.work.api.open.model.client.OpenDriver;

import java.util.List;

/**
 * The drivers of a task in a row of the dispatch board, each with his vehicle; in cargo rows also
 * the status of his goods, or with setTaskStatus that of his cargo task.
 */
public class SchedulingTaskAdapterDriverAdapter extends BaseQuickAdapter<OpenDriver, BaseViewHolder> {
    private boolean isCargo;
    private boolean isTaskStatus;

    public SchedulingTaskAdapterDriverAdapter(List<OpenDriver> data) {
        super(R.layout.adapter_task_scheduling_driver, data);
    }

    public void setCargo(boolean cargo) {
        isCargo = cargo;
    }

    public void setTaskStatus(boolean taskStatus) {
        isTaskStatus = taskStatus;
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenDriver item) {
        helper.setText(R.id.driver_name, item.getDriverName());
        helper.setText(R.id.plate_no, item.getPlateNo());
        helper.getView(R.id.status).setVisibility(isCargo ? View.VISIBLE : View.GONE);
        if (isCargo) {
            helper.setText(R.id.status, isTaskStatus ? getCargoStatus(item.getTaskStatus()) : getStatus(item.getTaskStatus()));
        }
    }

    /**
     * The name of a status bit: 1 to assign, 2 not notified, 4 driver notified, 8 driver accepted,
     * 16 under way, 32 customer confirmed, 64 completed; anything else is unknown.
     */
    public static int getStatus(int status) {
        switch (status) {
            case 1:
                return R.string.text_scheduling_status_1;
            case 2:
                return R.string.text_scheduling_status_2;
            case 4:
                return R.string.text_scheduling_status_4;
            case 8:
                return R.string.text_scheduling_status_8;
            case 16:
                return R.string.text_scheduling_status_16;
            case 32:
                return R.string.text_scheduling_status_32;
            case 64:
                return R.string.text_scheduling_status_64;
            default:
                return R.string.text_scheduling_status_none;
        }
    }

    /**
     * The name of a cargo task's (or order's) status: 1 not notified, 2 notified, 4 under way,
     * 8 completed; anything else is unknown.
     */
    public static int getCargoStatus(int status) {
        switch (status) {
            case 1:
                return R.string.label_select_scheduling_cargo_1;
            case 2:
                return R.string.label_select_scheduling_cargo_2;
            case 4:
                return R.string.label_select_scheduling_cargo_4;
            case 8:
                return R.string.label_select_scheduling_cargo_8;
            default:
                return R.string.text_scheduling_status_none;
        }
    }
}
