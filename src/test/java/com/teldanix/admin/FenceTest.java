/*
 * Runs the geofence screens on Robolectric, with location permission granted before each test. It
 * reads the AMap inside each screen's container to check the camera, and draws the map view onto a
 * bitmap to measure the circles it paints. The add screen keeps a form dialog tagged add_fence
 * over the map; the form gives way to an inline time panel and comes back carrying the chosen
 * windows. Saving finishes the screen so the list reloads through back(...). The vehicle test goes
 * from the list to the bound vehicles, through the selection and back. The last test turns
 * providers and permissions off to reach the screen's error dialogs.
 */
package com.teldanix.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.teldanix.admin.activity.FenceActivity;
import com.teldanix.admin.activity.FenceAddActivity;
import com.teldanix.admin.activity.FenceDetailActivity;
import com.teldanix.admin.activity.FenceVehicleActivity;
import com.teldanix.admin.activity.FenceVehicleSelectActivity;
import com.teldanix.admin.dialog.BaseDialog;
import com.teldanix.admin.utils.Constants;
import com.work.api.open.model.client.OpenFence;
import com.work.api.open.model.client.OpenVehicle;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Geofences: a circular fence added on the map with a searched place, radius, alarms, group and
 * time windows, shown, edited and deleted; vehicles bound to a fence and where they are; and what
 * the add screen does without location.
 */
public class FenceTest extends AppTest {
    /**
     * Both fine and coarse location. They are granted in logInAdmin and denied in the last test,
     * where the screen's request must name both.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    @Before
    public void logInAdmin() {
        logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
    }

    /**
     * Measures and lays out the list at 1080 by 1920 pixels so view holders exist.
     * findViewHolderForAdapterPosition returns null for a position not laid out within that
     * height, and reading itemView then throws.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the time field's picker, sets it to the time and confirms it. */
    private static void setTime(Activity activity, int field, int hour, int minute) {
        click(activity, field);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Assumes the first NumberPicker found is the hour column and the second the minute
        // column, in the order findAll returns them.
        List<NumberPicker> columns = findAll(picker, NumberPicker.class);
        ((NumberPicker) columns.get(0)).setValue(hour);
        ((NumberPicker) columns.get(1)).setValue(minute);
        // The picker's confirm button is found by its tag, not by an id.
        picker.findViewWithTag("submit").performClick();
    }

    private static AMap map(Activity activity) {
        // Takes the first TextureMapView found under the container and returns its map.
        return ((TextureMapView) findAll(activity.findViewById(R.id.container), TextureMapView.class).get(0)).getMap();
    }

    /** The radii in pixels of the circles the map view draws: the fences' first, then the markers' dots. */
    private static List<Long> drawnCircles(Activity activity) {
        View view = findAll(activity.findViewById(R.id.container), TextureMapView.class).get(0);
        // The bitmap takes the view's laid-out size, so the view must already be laid out; a zero
        // width or height makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        List<Long> radii = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getCirclePaintHistoryCount(); i++) {
            // Rounded radii are kept in drawing order with back-to-back repeats merged. A fence
            // filled then stroked at 21 px, followed by an 8 px dot, gives [21, 8]; two different
            // circles of equal radius drawn in a row also merge.
            long radius = Math.round(shadowOf(canvas).getDrawnCircle(i).radius);
            // a fence's circle is filled, then stroked
            if (radii.isEmpty() || radii.get(radii.size() - 1) != radius) radii.add(radius);
        }
        return radii;
    }

    @Test
    public void aCircularFenceIsAddedShownEditedAndDeleted() {
        FenceActivity fences = start(FenceActivity.class, null);
        // Only the two seeded fences are listed before anything is added.
        await(() -> rows(fences, OpenFence::getFenceName).equals(List.of("Huangpu yard", "Pudong depot")));
        View pudong = row(fences.getRecyclerView(), 1);
        assertEquals("South depot", text(pudong, R.id.group_name));
        // Pudong raises alarms on entering only.
        assertEquals("Alarms on: Entering", text(pudong, R.id.in_out));
        // a window whose start is later than its end runs into the next day
        assertEquals("Entering: 22:00 to +1/06:00", text(pudong, R.id.enter_content));
        assertEquals("Leaving: 08:00 to 18:00", text(pudong, R.id.out_content));

        clickTitleRight(fences);
        Intent started = awaitStarted(fences);
        FenceAddActivity add = start(FenceAddActivity.class, started);
        // the marker and circle start where the device is (central Shenzhen)
        await(() -> map(add).getCameraPosition().zoom == 12);
        assertEquals(22.543099, map(add).getCameraPosition().target.latitude, 1e-6);
        // The add screen posts the toast_fence_amap_add message once it opens.
        assertEquals(add.getString(R.string.toast_fence_amap_add), ShadowToast.getTextOfLatestToast());

        // Typing "canton" fills the tips list with one match. Picking it moves the camera to its
        // coordinates and empties the tips.
        type(add, R.id.search, "canton");
        RecyclerView tips = add.findViewById(R.id.recycler_view);
        await(() -> tips.getAdapter().getItemCount() == 1);
        assertEquals("Canton Tower", text(row(tips, 0), R.id.name));
        row(tips, 0).performClick();
        CameraPosition camera = map(add).getCameraPosition();
        assertEquals(23.1064, camera.target.latitude, 1e-6);
        assertEquals(113.3245, camera.target.longitude, 1e-6);
        assertEquals(0, tips.getAdapter().getItemCount());

        // The form dialog opens with the default group North depot and a 1000 m radius.
        clickTitleRight(add);
        BaseDialog form = dialog(add, "add_fence", R.id.group_name);
        await(() -> text(form.requireView(), R.id.group_name).equals("North depot"));
        assertEquals("1000 m", text(form.requireView(), R.id.fence_radius));

        // the time windows are set on their own panel, then the form comes back with them
        form.findViewById(R.id.fence_time_2).performClick();
        await(() -> !form.isAdded());
        assertTrue(add.findViewById(R.id.enter_begin_time).isShown());
        assertFalse(add.findViewById(R.id.search).isShown());
        // Confirming the panel with no times set is refused, starting with the entering begin
        // time.
        click(add, R.id.confirm);
        assertEquals(add.getString(R.string.hint_enter_begin_time), ShadowToast.getTextOfLatestToast());
        // Entering runs 22:30 to 06:00; it ends earlier than it begins, so it is shown running to
        // "+1/06:00" on the next day. Leaving, 08:00 to 18:15, stays within one day.
        setTime(add, R.id.enter_begin_time, 22, 30);
        setTime(add, R.id.enter_end_time, 6, 0);
        setTime(add, R.id.out_begin_time, 8, 0);
        setTime(add, R.id.out_end_time, 18, 15);
        click(add, R.id.confirm);
        BaseDialog timed = dialog(add, "add_fence", R.id.enter_content);
        assertEquals("Entering: 22:30 to +1/06:00", text(timed.requireView(), R.id.enter_content));
        assertEquals("Leaving: 08:00 to 18:15", text(timed.requireView(), R.id.out_content));

        // a fence with no name is refused by the form
        ((CheckBox) timed.findViewById(R.id.fence_alarm_2)).setChecked(true);
        timed.findViewById(R.id.confirm).performClick();
        assertEquals(add.getString(R.string.hint_fence_name), ShadowToast.getTextOfLatestToast());
        // The dialog stays shown after the refusal, keeping the times and the Leaving alarm
        // already set.
        assertTrue(timed.isShow());

        ((TextView) timed.findViewById(R.id.fence_name)).setText("Tower lot");
        ((SeekBar) timed.findViewById(R.id.fence_seek_bar)).setProgress(800);
        // The seek bar's progress is the radius in metres, so 800 reads "800 m".
        assertEquals("800 m", text(timed.requireView(), R.id.fence_radius));
        ((CheckBox) timed.findViewById(R.id.fence_alarm_1)).setChecked(true);
        // With both alarms checked, the row shows Entering/Leaving, and the list prints the centre
        // to five decimals followed by the radius.
        timed.findViewById(R.id.confirm).performClick();
        await(add::isFinishing);
        back(add, fences, started);
        await(() -> rows(fences, OpenFence::getFenceName).size() == 3);
        View tower = row(fences.getRecyclerView(), 2);
        assertEquals("Tower lot", text(tower, R.id.plate_no));
        assertEquals("23.10640, 113.32450, radius 800 m", text(tower, R.id.location));
        assertEquals("North depot", text(tower, R.id.group_name));
        assertEquals("Alarms on: Entering/Leaving", text(tower, R.id.in_out));
        assertEquals("Entering: 22:30 to +1/06:00", text(tower, R.id.enter_content));

        // the detail shows the circle and a marker whose window tells about the fence
        tower.performClick();
        started = awaitStarted(fences);
        FenceDetailActivity detail = start(FenceDetailActivity.class, started);
        // The detail is titled with the fence name and centred on it. Its marker window lists the
        // radius, the bound vehicles (none yet) and the windows.
        await(() -> text(detail.getWindow().getDecorView(), R.id.title_name).equals("Tower lot"));
        assertEquals(23.1064, map(detail).getCameraPosition().target.latitude, 1e-6);
        View window = detail.findViewById(R.id.remark_layout);
        assertEquals("Radius: 800 m", text(window, R.id.radius));
        assertEquals("Vehicles: 0 (tap to see them)", text(window, R.id.count));
        assertEquals("Leaving: 08:00 to 18:15", text(window, R.id.out_content));
        // 800 m at zoom 12 take 800 / 111320 * 256 * 2^12 / 360 pixels; the marker is a dot 16 dp wide
        long dot = Math.round(8 * detail.getResources().getDisplayMetrics().density);
        assertEquals(List.of(Math.round(800 / 111320.0 * 256 * 4096 / 360), dot), drawnCircles(detail));
        // Tapping the marker window opens the bound-vehicle list.
        window.performClick();
        assertEquals(FenceVehicleActivity.class.getName(), awaitStarted(detail).getComponent().getClassName());

        clickTitleRight(detail);
        pickMenu(R.string.label_editor);
        Intent edited = awaitStarted(detail);
        FenceAddActivity edit = start(FenceAddActivity.class, edited);
        // Editing reuses FenceAddActivity with the form already open, titled for editing, filled
        // from the fence, and with the group row hidden.
        BaseDialog editor = dialog(edit, "add_fence", R.id.fence_name);
        assertEquals(edit.getString(R.string.activity_fenceditor), text(editor.requireView(), R.id.title));
        assertEquals("Tower lot", text(editor.requireView(), R.id.fence_name));
        assertEquals(View.GONE, editor.findViewById(R.id.group_layout).getVisibility());
        assertEquals("Entering: 22:30 to +1/06:00", text(editor.requireView(), R.id.enter_content));
        ((TextView) editor.findViewById(R.id.fence_name)).setText("Tower yard");
        // fence_time_1 drops the windows, so the detail shows the all-day text for entering and
        // hides leaving. Unchecking alarm 2 leaves only Entering.
        editor.findViewById(R.id.fence_time_1).performClick();
        ((CheckBox) editor.findViewById(R.id.fence_alarm_2)).setChecked(false);
        editor.findViewById(R.id.confirm).performClick();
        await(edit::isFinishing);
        back(edit, detail, edited);
        await(() -> text(detail.getWindow().getDecorView(), R.id.title_name).equals("Tower yard"));
        window = detail.findViewById(R.id.remark_layout);
        assertEquals("Entering", text(window, R.id.alarm));
        assertEquals(detail.getString(R.string.text_fence_time_all), text(window, R.id.enter_content));
        assertEquals(View.GONE, window.findViewById(R.id.out_content).getVisibility());
        // The radius is unchanged, so the circle is again 21 px, and the detail's result is
        // ReloadCode after an edit.
        assertEquals(List.of(Math.round(800 / 111320.0 * 256 * 4096 / 360), dot), drawnCircles(detail));
        assertEquals(Constants.ReloadCode, shadowOf(detail).getResultCode());

        clickTitleRight(detail);
        pickMenu(R.string.label_delete);
        // Delete, confirmed through the dialog tagged delete, brings the list back to the two
        // seeded fences.
        confirm(detail, "delete");
        await(detail::isFinishing);
        back(detail, fences, started);
        await(() -> rows(fences, OpenFence::getFenceName).equals(List.of("Huangpu yard", "Pudong depot")));
    }

    @Test
    public void vehiclesAreBoundToAFenceAndListedWithWhetherTheyAreInIt() {
        FenceActivity fences = start(FenceActivity.class, null);
        await(() -> rows(fences, OpenFence::getFenceName).size() == 2);
        // The Pudong row's check_vehicle button opens its bound vehicles, titled with the fence
        // name; none are bound yet, so the empty view is set.
        row(fences.getRecyclerView(), 1).findViewById(R.id.check_vehicle).performClick();
        Intent started = awaitStarted(fences);
        FenceVehicleActivity bound = start(FenceVehicleActivity.class, started);
        assertEquals("Pudong depot", text(bound.getWindow().getDecorView(), R.id.title_name));
        await(() -> bound.getEmptyView() != null);
        assertEquals(0, bound.getRecyclerView().getAdapter().getItemCount());

        clickTitleRight(bound);
        Intent picking = awaitStarted(bound);
        FenceVehicleSelectActivity select = start(FenceVehicleSelectActivity.class, picking);
        // The selection header counts all vehicles and the chosen ones; submitting with none
        // chosen is refused with a toast.
        await(() -> text(select.getWindow().getDecorView(), R.id.header_count).equals("2 vehicles, 0 selected"));
        clickTitleRight(select);
        assertEquals(select.getString(R.string.toast_select_fence_vehicle), ShadowToast.getTextOfLatestToast());

        // Search narrows the rows by plate, and clearing it restores both; check-all then ticks
        // every row.
        type(select, R.id.search, "B6");
        await(() -> rows(select, OpenVehicle::getPlateNo).equals(List.of("B67890")));
        type(select, R.id.search, "");
        await(() -> rows(select, OpenVehicle::getPlateNo).equals(List.of("A12345", "B67890")));
        click(select, R.id.checked_all);
        assertEquals("2 vehicles, 2 selected", text(select.getWindow().getDecorView(), R.id.header_count));
        assertTrue(((CheckBox) row(select.getRecyclerView(), 0).findViewById(R.id.checked)).isChecked());
        // Submitting binds the chosen vehicles and finishes. back() delivers the result, so the
        // bound list reloads with both and itself returns ReloadCode.
        clickTitleRight(select);
        await(select::isFinishing);
        back(select, bound, picking);

        // the depot is round Van 2's last position, 2.6 km from Truck 1's
        await(() -> rows(bound, OpenVehicle::getPlateNo).equals(List.of("A12345", "B67890")));
        assertEquals(Constants.ReloadCode, shadowOf(bound).getResultCode());
        View truck = row(bound.getRecyclerView(), 0);
        // A12345 gets status_2 with the time of its last position, and B67890 gets status_1.
        assertEquals(bound.getString(R.string.text_fence_vehicle_status_2), text(truck, R.id.status));
        assertEquals("2026-03-08 10:15:00", text(truck, R.id.time));
        assertEquals(bound.getString(R.string.text_fence_vehicle_status_1), text(row(bound.getRecyclerView(), 1), R.id.status));

        // vehicles already bound start out chosen; one taken off leaves the other
        FenceVehicleSelectActivity again = start(FenceVehicleSelectActivity.class, picking);
        // Opening the selection again with the same Intent preselects both bound vehicles and
        // ticks check-all. Unticking one row clears check-all and drops the count to 1.
        await(() -> text(again.getWindow().getDecorView(), R.id.header_count).equals("2 vehicles, 2 selected"));
        assertTrue(((CheckBox) again.findViewById(R.id.checked_all)).isChecked());
        ((CheckBox) row(again.getRecyclerView(), 0).findViewById(R.id.checked)).setChecked(false);
        assertEquals("2 vehicles, 1 selected", text(again.getWindow().getDecorView(), R.id.header_count));
        assertFalse(((CheckBox) again.findViewById(R.id.checked_all)).isChecked());
        // Submitting replaces the binding with the chosen set, so only B67890 stays bound.
        clickTitleRight(again);
        await(again::isFinishing);
        back(again, bound, picking);
        await(() -> rows(bound, OpenVehicle::getPlateNo).equals(List.of("B67890")));
    }

    @Test
    public void withoutLocationTheAddScreenSaysWhatIsMissing() {
        // Both the GPS and network providers are off, so opening the add screen shows the dialog
        // tagged gps instead of placing the marker.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        FenceAddActivity off = start(FenceAddActivity.class, null);
        BaseDialog gps = dialog(off, "gps", R.id.content);
        assertEquals(off.getString(R.string.text_gps_error), text(gps.requireView(), R.id.content));
        // nothing is placed yet, so there is nothing to add
        clickTitleRight(off);
        assertEquals(off.getString(R.string.text_gps_add_error), ShadowToast.getTextOfLatestToast());
        // turning location on goes on where the screen stopped
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the screen hears only senders holding its permission, as the system does
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.cheoa.location.gps.receiver");
        // The providers-changed broadcast, sent with GPS back on, makes the screen locate the
        // device and zoom the camera to 12, as on a normal start.
        off.sendBroadcast(new Intent("android.location.PROVIDERS_CHANGED"));
        await(() -> map(off).getCameraPosition().zoom == 12);

        // without the permission the location client reports it, and the screen offers the settings
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION);
        FenceAddActivity denied = start(FenceAddActivity.class, null);
        // The screen asks for both location permissions. Answering both as denied shows the dialog
        // tagged location with the permission error.
        ShadowActivity.PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
        assertEquals(LOCATION.length, request.requestedPermissions.length);
        denied.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        BaseDialog settings = dialog(denied, "location", R.id.content);
        assertEquals(denied.getString(R.string.text_gps_permission_error), text(settings.requireView(), R.id.content));
    }
}
