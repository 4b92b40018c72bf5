/*
 * Drives the map tab of MainActivity under Robolectric, with location granted before each test.
 * Helpers read the map's markers as sorted plate labels, read the drawer tree as indented rows,
 * wait for tagged dialogs to show, and pick popup items by title. Time moves two ways. idleFor
 * advances the main looper's clock, which fires the map's timed polls. settle sleeps in real time
 * so a network answer can arrive, then runs what that answer posted. Server state changes through
 * Cheoa session calls, and the map shows a change only after its next poll.
 */
package com.teldanix.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.tabs.TabLayout;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.ResponseWork;
import com.teldanix.admin.activity.FenceActivity;
import com.teldanix.admin.activity.MainActivity;
import com.teldanix.admin.activity.MapVideoActivity;
import com.teldanix.admin.activity.RangeLngLatActivity;
import com.teldanix.admin.activity.SchedulingTaskAddActivity;
import com.teldanix.admin.activity.SchedulingTaskDetailActivity;
import com.teldanix.admin.activity.ShoppingWebActivity;
import com.teldanix.admin.dialog.BaseDialog;
import com.teldanix.admin.fragment.MapManagerFragment;
import com.teldanix.admin.overlay.Cluster;
import com.teldanix.admin.overlay.ClusterItem;
import com.work.api.open.Cheoa;
import com.work.api.open.model.UpdateStatusReq;
import com.work.api.open.model.VehicleMapGroupReq;
import com.work.api.open.model.client.OpenDriver;
import com.work.api.open.model.client.OpenVehicle;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The map tab: the company's vehicles clustered or one by one, found by plate, refreshed on the
 * interval; the drawer's tree of groups and vehicles and what is done with groups; the vehicle
 * sheet's actions; demo vehicles for a company without GPS; the settings menu.
 */
public class MapTest extends AppTest {

    @Before
    public void grantLocation() {
        // Both location permissions are granted before any screen is built, so the map finds them
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The main screen, on its map tab, once the vehicles are on the map. */
    private static MainActivity open() {
        // Tab 1 is the map tab; the wait for markers means the vehicle list has arrived and been
        // drawn.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        assertTrue(main.getCurrentFragment() instanceof MapManagerFragment);
        await(() -> !markers(main).isEmpty());
        return main;
    }

    private static MapManagerFragment fragment(MainActivity main) {
        return (MapManagerFragment) main.getCurrentFragment();
    }

    private static TextureMapView mapView(MainActivity main) {
        // The first child of map_layout is cast to TextureMapView; every helper that reads the map
        // depends on it staying first.
        return (TextureMapView) ((ViewGroup) main.findViewById(R.id.map_layout)).getChildAt(0);
    }

    /** What a marker shows: a vehicle's plate, or the plates of a cluster joined by "+". */
    private static String label(Marker marker) {
        Object object = marker.getObject();
        // A single vehicle's marker holds its OpenVehicle; any other object is taken to be a
        // Cluster.
        if (object instanceof OpenVehicle) return ((OpenVehicle) object).getPlateNo();
        List<String> plates = new ArrayList<>();
        for (ClusterItem item : ((Cluster) object).getClusterItems()) plates.add(item.getVehicle().getPlateNo());
        // Sorting makes the label independent of the order of the cluster's items: "A12345+B67890"
        // either way.
        Collections.sort(plates);
        return String.join("+", plates);
    }

    private static List<String> markers(MainActivity main) {
        List<String> labels = new ArrayList<>();
        for (Marker marker : mapView(main).getMap().getMapScreenMarkers()) labels.add(label(marker));
        // Sorted so that assertions can compare with a fixed list, whatever order the map returns
        // its markers in.
        Collections.sort(labels);
        return labels;
    }

    private static Marker marker(MainActivity main, String label) {
        for (Marker marker : mapView(main).getMap().getMapScreenMarkers()) {
            if (label(marker).equals(label)) return marker;
        }
        throw new AssertionError("no marker " + label);
    }

    /** Taps the middle of the marker's icon, which stands on the marker's position. */
    private static void tap(MainActivity main, String label) {
        Marker marker = marker(main, label);
        // The projection turns the marker's position into screen pixels; half the icon's height is
        // then taken off y.
        Point point = mapView(main).getMap().getProjection().toScreenLocation(marker.getPosition());
        float height = marker.getOptions().getIcon().toBitmap(main).getHeight();
        // Only an ACTION_UP is dispatched, with down and event times of 0; the tests rely on this
        // being taken as a tap.
        mapView(main).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, point.x, point.y - height / 2, 0));
    }

    @SuppressWarnings("unchecked")
    private static <T extends BaseDialog> T dialog(FragmentManager fm, String tag) {
        // A one-element array lets the lambda store what it finds, since a captured local must be
        // effectively final.
        BaseDialog[] dialog = new BaseDialog[1];
        // The wait needs both conditions: the fragment found by its tag, and isShow() true.
        await(() -> (dialog[0] = (BaseDialog) fm.findFragmentByTag(tag)) != null && dialog[0].isShow());
        return (T) dialog[0];
    }

    private static BaseDialog sheet(MainActivity main) {
        return dialog(fragment(main).getChildFragmentManager(), "vehicle_info");
    }

    private static ListView popup() {
        // The application's latest popup window is used, so a caller must read it right after
        // opening a menu.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return findAll(popup.getContentView(), ListView.class).get(0);
    }

    /** The items of the popup menu last shown (a sub-menu's title above its items is none). */
    private static List<String> menu() {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < popup().getCount(); i++) items.add(String.valueOf(popup().getItemAtPosition(i)));
        return items;
    }

    private static void pick(MainActivity main, int title) {
        // The position is looked up by title, so a toggled item whose title has changed is picked
        // by its current wording.
        int position = menu().indexOf(main.getString(title));
        popup().performItemClick(null, position, position);
    }

    private static void setting(MainActivity main, int title) {
        // Opens the settings popup from R.id.setting, then picks the item by its title.
        click(main, R.id.setting);
        pick(main, title);
    }

    /** The rows the drawer's tree shows, each after a "-" for each level it is nested in. */
    private static List<String> tree(MainActivity main) {
        View drawer = main.findViewById(R.id.drawer_menu_layout);
        List<String> rows = new ArrayList<>();
        // Only TextViews with the id name are rows; other texts in the drawer are skipped.
        for (TextView name : findAll(drawer, TextView.class)) {
            if (name.getId() != R.id.name) continue;
            StringBuilder row = new StringBuilder();
            boolean shown = true;
            // Walks up from the name to the drawer, adding one "-" for each ancestor with start
            // padding, so "-Gate 3" has one such ancestor. A row with any hidden ancestor is left
            // out.
            for (View v = name; v != drawer; v = (View) v.getParent()) {
                shown &= v.getVisibility() == View.VISIBLE;
                if (v.getPaddingStart() > 0) row.append('-');
            }
            if (shown) rows.add(row.append(name.getText()).toString());
        }
        return rows;
    }

    private static View row(MainActivity main, String name) {
        for (TextView text : findAll(main.findViewById(R.id.drawer_menu_layout), TextView.class)) {
            // The row is the name's parent view, which also holds that row's check box and menu.
            if (text.getId() == R.id.name && text.getText().toString().equals(name)) return (View) text.getParent();
        }
        throw new AssertionError("no row " + name);
    }

    /** Picks the item of the group's menu in the tree. */
    private static void groupMenu(MainActivity main, String group, int item) {
        row(main, group).findViewById(R.id.menu).performClick();
        pick(main, item);
    }

    private static void idleFor(long seconds) {
        // Moves the main looper's clock by whole seconds, running each timed task due on the way,
        // such as the map's polls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Lets a call that may have gone out come back. */
    private static void settle() {
        settle(500);
    }

    private static void settle(long millis) {
        try {
            // The real sleep lets an answer on another thread arrive, and idle then runs what it
            // posted; an interruption becomes a test failure.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes the call and checks that the server did it. */
    private static void succeed(Consumer<OnResultDataListener> request) {
        ResponseWork answer = call(request);
        // The server's message is the failure text, so a refused request shows why.
        assertTrue(answer.getMessage(), answer.isSuccess());
    }

    /** Grants what the screen asked for last, as the user does. */
    private static void grant(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // The activity callback is invoked directly, with the request's own code and permissions,
        // as the system would after the user allows.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void theMapShowsTheCompanysVehiclesFindsOneAndFollowsItsChanges() {
        logIn();
        MainActivity main = open();
        // the camera takes in the device (in Shenzhen) too: from that far the two Shanghai vehicles are one cluster
        assertEquals(List.of("A12345+B67890"), markers(main));
        tap(main, "A12345+B67890");
        // Tapping the cluster splits it, so each vehicle gets its own marker.
        await(() -> markers(main).equals(List.of("A12345", "B67890")));

        // the plate is found in capitals
        search(main, "a12");
        // Choosing the result opens the vehicle sheet and clears the search box.
        BaseDialog sheet = sheet(main);
        assertEquals("A12345-Foton Aumark-Truck 1", text(sheet, R.id.vehicle_info));
        assertEquals("", ((EditText) main.findViewById(R.id.search)).getText().toString());
        assertEquals("Waiting task: Shanghai Hongqiao Railway Station - Yangshan Deep-Water Port", text(sheet, R.id.doing));

        // the task gets under way on the server: the next poll, 5 s on, shows it
        UpdateStatusReq req = new UpdateStatusReq();
        req.setIds("1");
        req.setSchedulingStatus(16);
        succeed(listener -> Cheoa.getSession().updateStatus(req, listener));
        // The poll interval is 5 s, so advancing the clock 5 s brings the next poll, and its
        // answer updates the open sheet.
        idleFor(5);
        await(() -> text(sheet, R.id.doing).startsWith("On task: "));

        // away on another tab the map polls no more once the poll due has come; back on it, it polls at once
        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(2).select();
        req.setSchedulingStatus(2);
        succeed(listener -> Cheoa.getSession().updateStatus(req, listener));
        // The poll already due still runs after leaving the tab, so the change to waiting does
        // show.
        idleFor(5);
        await(() -> text(sheet, R.id.doing).startsWith("Waiting task: "));
        req.setSchedulingStatus(16);
        succeed(listener -> Cheoa.getSession().updateStatus(req, listener));
        // 10 s is two intervals on, yet no poll runs while away, so after settle the sheet still
        // reads waiting.
        idleFor(10);
        settle();
        assertTrue(text(sheet, R.id.doing).startsWith("Waiting task: "));
        tabs.getTabAt(1).select();
        // Selecting the map tab again polls at once, with no advance of the clock.
        await(() -> text(sheet, R.id.doing).startsWith("On task: "));

        // Back closes the sheet first
        main.onBackPressed();
        await(() -> !sheet.isShow());
        // The sheet used up Back, so the activity does not finish.
        assertFalse(main.isFinishing());
    }

    @Test
    public void theGuidesShowOnceAndLeaveWithTheMapTab() {
        logIn();
        MainActivity main = open();
        confirm(main, "guide_doing");
        // Once the marker guide leaves the fragment manager, the group guide follows.
        await(() -> main.getSupportFragmentManager().findFragmentByTag("guide_doing") == null);
        // the group guide lies over the window until another tab is chosen
        await(() -> groupGuide(main));
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(0).select();
        assertFalse(groupGuide(main));
        // the next time the marker guide does not show
        assertNull(open().getSupportFragmentManager().findFragmentByTag("guide_doing"));
    }

    /** Whether the map's group guide lies over the window. */
    private static boolean groupGuide(MainActivity main) {
        // Searches every TextView of the decor view, since the guide lies over the window rather
        // than inside the fragment.
        for (TextView text : findAll(main.getWindow().getDecorView(), TextView.class)) {
            if (text.getText().toString().equals(main.getString(R.string.text_guide_map_group))) return true;
        }
        return false;
    }

    @Test
    public void theDrawerTreeListsGroupsAndVehiclesByStatusAndChangesGroups() {
        logIn();
        MainActivity main = open();
        // vehicle_all_lnglats opens the drawer. The top level lists groups before ungrouped
        // vehicles, and each vehicle row shows its plate and driver.
        click(main, R.id.vehicle_all_lnglats);
        assertEquals(List.of("Pudong team", "-B67890  Zhang Hua", "A12345  Li Wei"), tree(main));
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // The drawer's own tab_layout, not the main tabs, filters by status: tab 1 keeps only
        // A12345 and leaves Pudong team empty.
        tabs.getTabAt(1).select();
        await(() -> tree(main).equals(List.of("Pudong team", "A12345  Li Wei")));
        // the clusters hold the vehicles of the status only
        await(() -> markers(main).equals(List.of("A12345")));
        tabs.getTabAt(0).select();
        // Tab 0 brings all three rows back.
        await(() -> tree(main).size() == 3);
        await(() -> markers(main).equals(List.of("A12345+B67890")));

        // hiding a group's vehicles takes them off the map
        ((CheckBox) row(main, "Pudong team").findViewById(R.id.check)).setChecked(false);
        // Unchecking the group hides only its vehicle; A12345 has no group, so it stays, now alone
        // and not clustered.
        await(() -> markers(main).equals(List.of("A12345")));

        FragmentManager fm = fragment(main).getChildFragmentManager();
        click(main, R.id.add_group_);
        // The add dialog sits in the fragment's child manager; the same add_update_group tag
        // serves renaming and sub-groups below.
        BaseDialog add = dialog(fm, "add_update_group");
        ((EditText) add.findViewById(R.id.name)).setText("Airport");
        add.findViewById(R.id.confirm).performClick();
        await(() -> tree(main).contains("Airport"));
        assertEquals(main.getString(R.string.toast_add_group_map_success), ShadowToast.getTextOfLatestToast());

        groupMenu(main, "Airport", R.string.label_map_group_editor);
        BaseDialog rename = dialog(fm, "add_update_group");
        // The rename dialog opens filled with the current name.
        assertEquals("Airport", text(rename, R.id.name));
        ((EditText) rename.findViewById(R.id.name)).setText("Airport east");
        rename.findViewById(R.id.confirm).performClick();
        await(() -> tree(main).contains("Airport east"));

        // the group gets A12345; B67890 stays in its own group
        groupMenu(main, "Airport east", R.string.label_map_group_vehicle);
        BaseDialog bind = dialog(fm, "bind_vehicle_group");
        List<CheckBox> checks = findAll(bind.findViewById(R.id.vehicles), CheckBox.class);
        // Index 1 is A12345. Neither box is ticked, since the new group holds no vehicle yet.
        assertEquals("A12345", checks.get(1).getText().toString());
        assertFalse(checks.get(0).isChecked() || checks.get(1).isChecked());
        checks.get(1).setChecked(true);
        bind.findViewById(R.id.confirm).performClick();
        await(() -> tree(main).equals(List.of("Pudong team", "-B67890  Zhang Hua", "Airport east", "-A12345  Li Wei")));

        // a group removed leaves its vehicles without a group
        groupMenu(main, "Airport east", R.string.label_delete);
        BaseDialog delete = dialog(fm, "delete_group");
        delete.findViewById(R.id.confirm).performClick();
        // Removing Airport east puts A12345 back at the top level and leaves Pudong team's vehicle
        // where it was.
        await(() -> tree(main).equals(List.of("Pudong team", "-B67890  Zhang Hua", "A12345  Li Wei")));

        // a sub-group is added as a new group
        groupMenu(main, "Pudong team", R.string.label_map_group_add);
        BaseDialog child = dialog(fm, "add_update_group");
        ((EditText) child.findViewById(R.id.name)).setText("Gate 3");
        child.findViewById(R.id.confirm).performClick();
        // Gate 3 is listed under Pudong team, ahead of that group's vehicle.
        await(() -> tree(main).equals(List.of("Pudong team", "-Gate 3", "-B67890  Zhang Hua", "A12345  Li Wei")));
        assertEquals(main.getString(R.string.toast_add_group_map_success), ShadowToast.getTextOfLatestToast());

        // a vehicle tapped in the tree opens its sheet and closes the drawer
        row(main, "A12345  Li Wei").performClick();
        // The sheet's vehicle_info joins plate, model and vehicle name with "-".
        assertEquals("A12345-Foton Aumark-Truck 1", text(sheet(main), R.id.vehicle_info));
    }

    @Test
    public void theVehicleSheetShowsTheVehicleAssignsATaskPlaysItsTrackAndSharesIt() throws Exception {
        logIn();
        MainActivity main = open();
        // The cluster is tapped first to split it; only then can A12345 be tapped alone.
        tap(main, "A12345+B67890");
        await(() -> markers(main).size() == 2);
        tap(main, "A12345");
        BaseDialog sheet = sheet(main);
        assertEquals("Li Wei", text(sheet, R.id.driver_name));
        assertEquals("Updated: 2026-03-08 10:15:00", text(sheet, R.id.update_date));
        assertEquals("Service until: 2027-03-01", text(sheet, R.id.validate_date));
        // The ACC duration depends on the current clock, so only its unit is matched; the actual
        // text is the failure message.
        assertTrue(text(sheet, R.id.status), text(sheet, R.id.status).matches("Status: 46 km/h \\| ACC on for \\d+(d|h|min) \\| power 86%"));
        // today's distance is that between the positions of the day
        assertEquals("Driven 128.4 km, today 15.2 km", text(sheet, R.id.miles));
        assertEquals("Location: Renmin Rd, Huangpu, Shanghai", text(sheet, R.id.location));

        sheet.findViewById(R.id.doing).performClick();
        // doing opens the task detail, with the task id as an extra keyed by that activity's
        // simple name.
        assertEquals("1", awaitStarted(main).getStringExtra(SchedulingTaskDetailActivity.class.getSimpleName()));
        sheet.findViewById(R.id.allot_task).performClick();
        Intent task = awaitStarted(main);
        assertEquals(SchedulingTaskAddActivity.class.getName(), task.getComponent().getClassName());
        OpenDriver driver = (OpenDriver) task.getSerializableExtra("driver");
        // The driver passed to the new-task screen carries driver id, name, vehicle id and plate,
        // joined here so one check compares all four.
        assertEquals("1/Li Wei/1/A12345", driver.getId() + "/" + driver.getDriverName() + "/" + driver.getVehicleId() + "/" + driver.getPlateNo());
        sheet.findViewById(R.id.range).performClick();
        Intent track = awaitStarted(main);
        assertEquals(RangeLngLatActivity.class.getName(), track.getComponent().getClassName());
        // The track screen receives the vehicle id as the extra "id".
        assertEquals("1", track.getStringExtra("id"));

        sheet.findViewById(R.id.share_location).performClick();
        BaseDialog hours = dialog(sheet.getChildFragmentManager(), "share_location");
        // Confirming with the editor left empty is refused with the toast.
        hours.findViewById(R.id.confirm).performClick();
        assertEquals(main.getString(R.string.toast_map_share_location), ShadowToast.getTextOfLatestToast());
        // more hours than can be counted are asked again
        ShadowToast.reset();
        ((EditText) hours.findViewById(R.id.editor)).setText("99999999999999999999");
        // 20 digits exceed Long.MAX_VALUE (9223372036854775807, 19 digits), so the hours cannot be
        // read and the dialog stays open.
        hours.findViewById(R.id.confirm).performClick();
        assertEquals(main.getString(R.string.toast_map_share_location), ShadowToast.getTextOfLatestToast());
        assertTrue(hours.isShow());
        ((EditText) hours.findViewById(R.id.editor)).setText("2");
        // Taken just before confirming: 2 hours is 2 × 3600 × 1000 = 7,200,000 ms after this,
        // matched within 2000 ms.
        long asked = System.currentTimeMillis();
        hours.findViewById(R.id.confirm).performClick();
        // The server keeps each share token it receives, so one confirm gives exactly one.
        await(() -> server.shareTokens().size() == 1);
        ObjectNode shared = server.shareTokens().get(0);
        assertEquals("1", shared.get("vehicleId").asText());
        // endTime is parsed from yyyy-MM-dd HH:mm:ss in whole seconds; the 2000 ms tolerance
        // covers the dropped fraction.
        long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(shared.get("endTime").asText()).getTime();
        assertEquals(asked + 2 * 3600 * 1000, end, 2000);
    }

    @Test
    public void theVehicleSheetCutsAndRestoresFuelAndOpensVideoAndSound() {
        logIn();
        MainActivity main = open();
        search(main, "A12");
        BaseDialog sheet = sheet(main);
        Button oil = sheet.findViewById(R.id.oil);
        // The button starts at text_oil_1. Each confirmed action flips it to the other label, but
        // only after the next poll brings the state.
        assertEquals(main.getString(R.string.text_oil_1), oil.getText().toString());
        oil.performClick();
        // Each action first asks in a dialog tagged oil, kept in the sheet's own child manager.
        dialog(sheet.getChildFragmentManager(), "oil").findViewById(R.id.confirm).performClick();
        await(() -> main.getString(R.string.toast_oil_success).equals(ShadowToast.getTextOfLatestToast()));
        // the sheet shows the new state once the map polls again
        idleFor(5);
        await(() -> oil.getText().toString().equals(main.getString(R.string.text_oil_2)));
        oil.performClick();
        dialog(sheet.getChildFragmentManager(), "oil").findViewById(R.id.confirm).performClick();
        idleFor(5);
        await(() -> oil.getText().toString().equals(main.getString(R.string.text_oil_1)));

        // live video with two-way sound on its own screen: this build has neither player nor RTMP client
        sheet.findViewById(R.id.video).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Item 0 of the video choice starts MapVideoActivity, which the test then builds from that
        // Intent.
        Intent live = awaitStarted(main);
        MapVideoActivity video = Robolectric.buildActivity(MapVideoActivity.class, live).setup().get();
        TextView videoStatus = video.findViewById(R.id.video_status);
        await(() -> videoStatus.getText().toString().startsWith("no stream available"));
        // The audio path waits on a permission request; grant answers it, and the audio status
        // then reports.
        grant(video);
        TextView audioStatus = video.findViewById(R.id.audio_status);
        await(() -> audioStatus.getText().toString().equals("no RTMP client in this build"));

        // listening on the sheet: its bar slides to and fro as long as it listens, so the frames go by the clock
        ShadowChoreographer.setPaused(true);
        // Item 1 listens on the sheet itself rather than on a new screen.
        sheet.findViewById(R.id.video).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The permission request is taken from main, the sheet's host activity.
        grant(main);
        View rtc = sheet.findViewById(R.id.rtc_view);
        awaitFrames(() -> rtc.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.text_record_status_2), text(sheet, R.id.rtc_status));
        sheet.findViewById(R.id.rtc_close).performClick();
        // Closing hides the bar at once.
        assertEquals(View.GONE, rtc.getVisibility());
    }

    /** As await, the clock going on by frames. */
    private static void awaitFrames(BooleanSupplier condition) {
        // Runs up to 200 rounds of 20 ms of clock plus 10 ms of real sleep, at most 4 s of looper
        // time and about 2 s real, and stops early once the condition holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            settle(10);
        }
        // The check after the loop makes a condition that was never met fail.
        assertTrue(condition.getAsBoolean());
    }

    private static void search(MainActivity main, String words) {
        ((EditText) main.findViewById(R.id.search)).setText(words);
        RecyclerView results = fragment(main).getView().findViewById(R.id.recycler_view);
        // Waits for exactly one result, so the words given must match a single vehicle.
        await(() -> results.getAdapter().getItemCount() == 1);
        // Measuring and laying out at 320 × 400 px makes the list create its row's view holder;
        // before layout, findViewHolderForAdapterPosition returns null.
        results.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 320, 400);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void aCompanyWithoutGpsGetsMovingDemoVehiclesAndTheGpsNotice() {
        // This account's company has no GPS, so the map shows demo vehicles and the GPS notice.
        logIn("13500000000", "demo123");
        MainActivity main = open();
        assertEquals(List.of("DEMO-01", "DEMO-02", "DEMO-03"), markers(main));
        assertTrue(main.findViewById(R.id.map_gps_layout).isShown());
        LatLng start = marker(main, "DEMO-01").getPosition();
        idleFor(5);
        // The demo vehicles move on the poll 5 s later; the wait ends once the marker's vehicle
        // has a new latitude.
        await(() -> ((OpenVehicle) marker(main, "DEMO-01").getObject()).getLat() != start.latitude);
        // it drives north-east at 36 km/h, 50 m a poll, and its marker slides there
        idleFor(2);
        // At 36 km/h = 10 m/s, a 5 s poll covers 50 m. Heading north-east gives 50 × cos 45° ≈
        // 35.36 m north. At 111320 m per degree that is about 3.18e-4° of latitude, matched within
        // 1e-5. The 2 s idle lets the marker's slide finish.
        assertEquals(50 * Math.cos(Math.toRadians(45)) / 111320, marker(main, "DEMO-01").getPosition().latitude - start.latitude, 1e-5);

        search(main, "DEMO-02");
        BaseDialog sheet = sheet(main);
        assertEquals("DEMO-02-Demo van", text(sheet, R.id.vehicle_info));
        // A demo vehicle shows the video button too, but pressing it gives a toast rather than a
        // stream.
        assertTrue(sheet.findViewById(R.id.video).isShown());
        sheet.findViewById(R.id.video).performClick();
        assertEquals(main.getString(R.string.toast_mock_video), ShadowToast.getTextOfLatestToast());

        // The shopping button on this map opens the web shop screen.
        click(main, R.id.shopping);
        Intent shop = awaitStarted(main);
        assertEquals(ShoppingWebActivity.class.getName(), shop.getComponent().getClassName());
    }

    @Test
    public void theSearchFindsDriversAndVehicleNamesInAnyCase() {
        logIn();
        MainActivity main = open();
        // The lower-case search matches a driver's name.
        search(main, "zhang");
        BaseDialog sheet = sheet(main);
        assertEquals("B67890-Ford Transit-Van 2", text(sheet, R.id.vehicle_info));
        search(main, "truck");
        // The same sheet object shows the new result, so its text is awaited to change.
        await(() -> text(sheet, R.id.vehicle_info).equals("A12345-Foton Aumark-Truck 1"));
    }

    @Test
    public void aDemoVehiclesSheetShowsItsStateAndItsTrackThePathItDrove() {
        logIn("13500000000", "demo123");
        MainActivity main = open();
        LatLng start = marker(main, "DEMO-01").getPosition();
        idleFor(5);
        await(() -> ((OpenVehicle) marker(main, "DEMO-01").getObject()).getLat() != start.latitude);
        OpenVehicle now = (OpenVehicle) marker(main, "DEMO-01").getObject();
        search(main, "DEMO-01");
        BaseDialog sheet = sheet(main);
        // A demo vehicle's update time follows the clock, so only its format is matched.
        assertTrue(text(sheet, R.id.update_date).matches("Updated: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("Service until: 2027-12-31", text(sheet, R.id.validate_date));
        assertEquals("Location: Fuhua 3rd Rd, Futian, Shenzhen", text(sheet, R.id.location));

        // Track plays the path from where it set out to where the map shows it now
        sheet.findViewById(R.id.range).performClick();
        // start builds the track screen from the Intent that the sheet started.
        RangeLngLatActivity track = start(RangeLngLatActivity.class, awaitStarted(main));
        SeekBar progress = track.findViewById(R.id.progress);
        await(() -> progress.getMax() > 0);
        // Marker 0 is the starting point and marker 1 the current one; both are compared to within
        // 1e-9°.
        List<Marker> ends = find(track.findViewById(R.id.map_container), TextureMapView.class).getMap().getMapScreenMarkers();
        assertEquals(start.latitude, ends.get(0).getPosition().latitude, 1e-9);
        assertEquals(now.getLat(), ends.get(1).getPosition().latitude, 1e-9);
        assertEquals(now.getLng(), ends.get(1).getPosition().longitude, 1e-9);
        click(track, R.id.play);
        // One 500 ms step per progress unit, max steps in all, plays the whole path.
        for (int i = 0; i < progress.getMax(); i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(progress.getMax(), progress.getProgress());
        // The last point's time equals the sheet's update time, so the track ends where the map
        // shows the vehicle.
        assertEquals(text(sheet, R.id.update_date), "Updated: " + text(track, R.id.point_time));

        // one standing still has stood since the demo began
        search(main, "DEMO-02");
        // The minutes depend on how long the test has run, so only the format is matched.
        await(() -> text(sheet, R.id.status).matches("Status: Stopped\\(\\d+min\\)"));
    }

    @Test
    public void theSettingsMenuChangesIntervalTrafficMapTypeAndClustering() {
        logIn();
        MainActivity main = open();
        setting(main, R.string.label_map_refresh_setting);
        BaseDialog interval = dialog(main.getSupportFragmentManager(), "refresh");
        EditText seconds = interval.findViewById(R.id.editor);
        // The interval starts at 5 s; 3 is below the minimum and refused with a toast.
        assertEquals("5", seconds.getText().toString());
        seconds.setText("3");
        interval.findViewById(R.id.confirm).performClick();
        assertEquals(main.getString(R.string.toast_map_editor_min_time), ShadowToast.getTextOfLatestToast());
        seconds.setText("10");
        interval.findViewById(R.id.confirm).performClick();
        assertEquals(main.getString(R.string.toast_setting_success), ShadowToast.getTextOfLatestToast());

        // the poll already due comes at 5 s; the next one 10 s after it
        renameGroup("Pudong fleet");
        idleFor(5);
        await(() -> tree(main).get(0).equals("Pudong fleet"));
        renameGroup("Pudong crew");
        // Clock trace: the poll due at 5 s shows fleet. The new interval puts the next poll at 5 +
        // 10 = 15 s, so at 14 s crew is not yet shown, and one more second brings it.
        idleFor(9);
        settle();
        assertEquals("Pudong fleet", tree(main).get(0));
        idleFor(1);
        await(() -> tree(main).get(0).equals("Pudong crew"));

        setting(main, R.string.label_map_road_condition_open);
        setting(main, R.string.label_map_type_1);
        // The map type item opens a sub-menu; picking label_map_type_2 there sets the satellite
        // type.
        pick(main, R.string.label_map_type_2);
        assertEquals(AMap.MAP_TYPE_SATELLITE, mapView(main).getMap().getMapType());
        setting(main, R.string.label_map_fence);
        assertEquals(FenceActivity.class.getName(), awaitStarted(main).getComponent().getClassName());

        // Splitting clusters gives each vehicle its own marker, holding an OpenVehicle rather than
        // a Cluster.
        setting(main, R.string.label_cluster_split);
        await(() -> markers(main).equals(List.of("A12345", "B67890")) && marker(main, "A12345").getObject() instanceof OpenVehicle);
        click(main, R.id.setting);
        // Each toggled item's title now reads the other way: hide traffic, satellite, group
        // nearby.
        assertEquals(List.of("Refresh interval", "Hide traffic", "Satellite map", "Geofences", "Group nearby vehicles"), menu());
        // Five settings were used, so five log entries are expected, each naming its button, in
        // the order used.
        await(() -> server.activityLog().size() == 5);
        List<String> logged = new ArrayList<>();
        for (ObjectNode entry : server.activityLog()) logged.add(entry.get("button").asText());
        assertEquals(List.of("刷新", "路况", "卫星地图", "电子围栏", "聚合"), logged);
    }

    /**
     * Renames group 1 on the server only; the tree changes once a poll brings the new name.
     */
    private static void renameGroup(String name) {
        VehicleMapGroupReq rename = new VehicleMapGroupReq();
        rename.setId("1");
        rename.setName(name);
        succeed(listener -> Cheoa.getSession().vehicleGroupUpdate(rename, listener));
    }
}
