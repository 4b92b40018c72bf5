package com.teldanix.admin.view.treeview.holder;

import android.content.Context;
import android.text.TextUtils;

import com.work.api.open.model.client.OpenVehicle;

/**
 * The row of a vehicle in the map's tree: a check box that shows or hides it on the map, its
 * plate and driver; a tap on it goes to the tree's node click listener.
 */
public class MapTreeVehicleHolder extends MapTreeGroupHolder {

    public MapTreeVehicleHolder(Context context) {
        super(context);
    }

    @Override
    protected CharSequence name(OpenVehicle value) {
        // The plate alone when there is no driver name; otherwise the plate, two spaces, then the
        // driver.
        return TextUtils.isEmpty(value.getDriverName()) ? value.getPlateNo() : value.getPlateNo() + "  " + value.getDriverName();
    }
}
