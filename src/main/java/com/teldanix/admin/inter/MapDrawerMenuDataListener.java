package com.teldanix.admin.inter;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.model.client.OpenVehicle;

import java.util.List;

/**
 * Hears from the map's drawer: the vehicles it loaded, a vehicle tapped in its tree, and vehicles
 * shown or hidden by their check boxes.
 */
public interface MapDrawerMenuDataListener {

    /**
     * The vehicles of the tree after a position request (the previous ones when it failed).
     */
    void onVehiclesData(List<OpenVehicle> vehicles, RequestWork request, ResponseWork response);

    /**
     * A vehicle tapped in the drawer's tree.
     */
    void onClickVehicle(OpenVehicle vehicle);

    /**
     * One call per vehicle whose box changed; onCarMarkerChangeFinish follows once the whole
     * change is done.
     */
    void onCarMarkerVisible(OpenVehicle vehicle, boolean visible);

    /**
     * Told once after the check boxes changed the visibility of one or more vehicles.
     */
    void onCarMarkerChangeFinish();
}
