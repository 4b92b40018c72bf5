package com.teldanix.admin.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanix.admin.R;
import com.work.api.open.model.client.OpenVehicle;

/**
 * The markers of the map's vehicles: an icon of the vehicle's kind in the colour of its state
 * (red offline, green moving, yellow stopped, blue else), turned to its heading, under its plate.
 */
public class ClusterOverlayUtils {
    /**
     * Icons by state (offline, moving, stopped, other), then by kind (car, lorry, bus, tank).
     */
    private static final int[][] ICONS = {
            {R.mipmap.map_car_red, R.mipmap.map_lorry_red, R.mipmap.map_bus_red, R.mipmap.map_tank_red},
            {R.mipmap.map_car_green, R.mipmap.map_lorry_green, R.mipmap.map_bus_green, R.mipmap.map_tank_green},
            {R.mipmap.map_car_yellow, R.mipmap.map_lorry_yellow, R.mipmap.map_bus_yellow, R.mipmap.map_tank_yellow},
            {R.mipmap.map_car_blue, R.mipmap.map_lorry_blue, R.mipmap.map_bus_blue, R.mipmap.map_tank_blue}};

    /**
     * The kind is a column of ICONS: 0 car, 1 lorry, 2 bus, 3 tank.
     */
    public static Bitmap getCar(Context context, int gpsStatus) {
        return icon(context, gpsStatus, 0);
    }

    public static Bitmap getLorryCar(Context context, int gpsStatus) {
        return icon(context, gpsStatus, 1);
    }

    public static Bitmap getBusCar(Context context, int gpsStatus) {
        return icon(context, gpsStatus, 2);
    }

    public static Bitmap getTankCar(Context context, int gpsStatus) {
        return icon(context, gpsStatus, 3);
    }

    private static Bitmap icon(Context context, int gpsStatus, int kind) {
        // 3 is offline (red), 2 moving (green), 4 stopped (yellow), and any other value is blue. A
        // stopped lorry, status 4, gets map_lorry_yellow.
        int state = gpsStatus == 3 ? 0 : gpsStatus == 2 ? 1 : gpsStatus == 4 ? 2 : 3;
        // Decoded anew on each call, giving a new Bitmap every time.
        return BitmapFactory.decodeResource(context.getResources(), ICONS[state][kind]);
    }

    /**
     * The marker of one vehicle: its plate over its icon, the plate red while it is on a task.
     */
    public static View createSingleMarkerCar(Context context, OpenVehicle vehicle, Bitmap vehicleIcon) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_marker_car, null);
        TextView plate = view.findViewById(R.id.plate_no);
        plate.setText(vehicle.getPlateNo());
        // Only isDoing 1 turns the plate red; every other value gets the other colour.
        plate.setBackgroundResource(vehicle.getIsDoing() == 1 ? R.color.color_ff5555 : R.color.color_2da0f0);
        ImageView icon = view.findViewById(R.id.icon);
        icon.setImageBitmap(vehicleIcon);
        // The direction is read as degrees clockwise, the way setRotation takes it.
        icon.setRotation(vehicle.getDirection());
        return view;
    }

    /**
     * Draws the view, measured at its wanted size, into a bitmap.
     */
    public static Bitmap viewToBitmap(Context context, View view) {
        // UNSPECIFIED lets the view take the size it wants, with no bound from a parent.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // createBitmap rejects a width or height of 0, so an empty view still gives a 1 by 1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
