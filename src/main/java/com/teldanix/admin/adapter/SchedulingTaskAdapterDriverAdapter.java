package com.teldanix.admin.adapter;

import com.teldanix.admin.R;

/**
 * The drivers of a task in a row of the dispatch board; here, the names of a task's status.
 */
public class SchedulingTaskAdapterDriverAdapter {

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
}
