/*
 * Drives the dispatch task screens under Robolectric, and also calls the server session directly
 * to create tasks with fields such as a raw route JSON or a day split, and to read back what a
 * screen saved. Screens are chained through child, which checks that the parent launched the
 * expected class, lets a lambda act on it, waits for it to finish and returns its result to the
 * parent; child calls nest when a screen opens its own picker. Rows are tapped only after a
 * fixed-size layout so their view holders exist, and popup menus are read from the last
 * PopupWindow Robolectric recorded. task turns an unsuccessful lookup into null, which is how
 * tests tell that a task was never made or has been deleted. Seeded busy windows decide which
 * drivers and vehicles the pickers offer.
 */
package com.teldanix.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.http.network.model.ResponseWork;
import com.teldanix.admin.activity.CityListActivity;
import com.teldanix.admin.activity.CustomerActivity;
import com.teldanix.admin.activity.ListStopActivity;
import com.teldanix.admin.activity.RangeLngLatActivity;
import com.teldanix.admin.activity.SchedulingAssignDriverActivity;
import com.teldanix.admin.activity.SchedulingAssignTypeActivity;
import com.teldanix.admin.activity.SchedulingDriverActivity;
import com.teldanix.admin.activity.SchedulingKnockOffActivity;
import com.teldanix.admin.activity.SchedulingOperationsHistoryActivity;
import com.teldanix.admin.activity.SchedulingOrderTypeActivity;
import com.teldanix.admin.activity.SchedulingTaskAddActivity;
import com.teldanix.admin.activity.SchedulingTaskDetailActivity;
import com.teldanix.admin.activity.SchedulingVehicleActivity;
import com.teldanix.admin.activity.SmsModalActivity;
import com.teldanix.admin.dialog.BaseDialog;
import com.teldanix.admin.dialog.CalendarDialog;
import com.teldanix.admin.utils.Constants;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddSchedulingReq;
import com.work.api.open.model.ComputeFeeReq;
import com.work.api.open.model.ComputeFeeResp;
import com.work.api.open.model.GetSchedulingFromIdReq;
import com.work.api.open.model.GetSchedulingFromIdResp;
import com.work.api.open.model.ListVehicleBySchedulingReq;
import com.work.api.open.model.ListVehicleResp;
import com.work.api.open.model.client.OpenContacts;
import com.work.api.open.model.client.OpenDriver;
import com.work.api.open.model.client.OpenHistory;
import com.work.api.open.model.client.OpenNotice;
import com.work.api.open.model.client.OpenOrderType;
import com.work.api.open.model.client.OpenScheduling;
import com.work.api.open.model.client.OpenStop;
import com.work.api.open.model.client.OpenVehicle;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Dispatch tasks: the form with its pickers, route and fee; the detail with its menu (edit,
 * notify, grab, assign, complete, history, delete); the close-out; the track playback; and the
 * stand-in's rules they rest on, against the seeded company (task 1 keeps Li Wei and A12345 busy on
 * 2026-03-10 09:00-12:00, task 2 was completed on 2026-03-08, task 3 has no driver).
 */
public class SchedulingTest extends AppTest {

    /**
     * The detail screen reads the task id from an extra keyed by its own simple class name, so
     * this intent opens it directly without going through a list.
     */
    private static Intent detailOf(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), SchedulingTaskDetailActivity.class)
                .putExtra(SchedulingTaskDetailActivity.class.getSimpleName(), id);
    }

    /** Starts the screen the parent started, lets the test use it, and hands its result back. */
    private static <T extends Activity> void child(Activity parent, Class<T> cls, Consumer<T> use) {
        // The class is checked before start, so a wrong launch fails here with both class names
        // rather than somewhere inside the lambda.
        Intent started = awaitStarted(parent);
        assertEquals(cls.getName(), started.getComponent().getClassName());
        T child = start(cls, started);
        use.accept(child);
        // The lambda's last action, a row tap or a submit, must finish the child; waiting covers
        // screens that finish only after a server answer.
        await(child::isFinishing);
        back(child, parent, started);
    }

    /**
     * The exact 1080 by 1920 measure and layout make a RecyclerView bind view holders for the rows
     * that fit on that size.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static void tapRow(RecyclerView list, int position) {
        layout(list);
        // findViewHolderForAdapterPosition returns null for a position with no bound holder, so a
        // row outside the laid-out area fails here with a NullPointerException.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Waits for the list's rows, then taps the one of that name. */
    private static <T> void tapRow(RecyclerView list, Function<T, String> name, String value) {
        // The index is read again only after the wait, because rows load asynchronously; with a
        // repeated name the first matching row is tapped.
        await(() -> rows(list, name).contains(value));
        tapRow(list, rows(list, name).indexOf(value));
    }

    /** The titles of the popup menu last shown. */
    private static List<String> menu() {
        // getLatestPopupWindow returns whichever popup was shown last in the application, so the
        // menu must be opened just before this call, as clickTitleRight does in the tests.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        List<String> titles = new ArrayList<>();
        // Each item's toString is the title the menu shows.
        for (int i = 0; i < items.getCount(); i++) titles.add(items.getItemAtPosition(i).toString());
        return titles;
    }

    /** The task as the server gives it now, or null when it is gone. */
    private static OpenScheduling task(String id) {
        GetSchedulingFromIdReq req = new GetSchedulingFromIdReq();
        req.setId(id);
        // call returns the session's answer to the request; any unsuccessful answer, such as one
        // for an unknown or deleted id, becomes null.
        ResponseWork answer = call(l -> Cheoa.getSession().getSchedulingFromId(req, l));
        return answer.isSuccess() ? ((GetSchedulingFromIdResp) answer).getData() : null;
    }

    private static SchedulingTaskDetailActivity openDetail(String id) {
        SchedulingTaskDetailActivity detail = start(SchedulingTaskDetailActivity.class, detailOf(id));
        // An empty customer name means the task has not been loaded yet.
        await(() -> !text(detail, R.id.customer_name).isEmpty());
        return detail;
    }

    @Test
    public void aTaskIsCreatedFromThePickersWithItsRouteAndFee() {
        logIn();
        SchedulingTaskAddActivity add = start(SchedulingTaskAddActivity.class, null);
        // The order type row turns visible once the form's lookups arrive, so typing waits for it;
        // the notice template field is already filled with its default by then.
        await(() -> add.findViewById(R.id.order_type).getVisibility() == View.VISIBLE);
        assertEquals("Standard notice", text(add, R.id.sms_modal));
        type(add, R.id.s_date, "2026-03-10");
        type(add, R.id.s_time, "10:00");
        type(add, R.id.e_date, "2026-03-10");

        click(add, R.id.select_customer_name);
        // The customer picker serves two fields: chosen by customer name it sets the customer,
        // chosen by contact name it also fills the phone and the settlement name.
        child(add, CustomerActivity.class, c -> tapRow(c.getRecyclerView(), OpenContacts::getCustomerName, "Acme Freight"));
        assertEquals("Acme Freight", text(add, R.id.customer_name));
        click(add, R.id.select_contact_name);
        child(add, CustomerActivity.class, c -> tapRow(c.getRecyclerView(), OpenContacts::getContactsName, "Alice Wong"));
        assertEquals("Alice Wong", text(add, R.id.contacts_name));
        assertEquals("13811110001", text(add, R.id.contact_phone));
        assertEquals("Acme Freight", text(add, R.id.settlement_name));

        click(add, R.id.select_stop_start);
        child(add, ListStopActivity.class, s -> tapRow(s.getRecyclerView(), OpenStop::getStopName, "Shanghai Hongqiao Railway Station"));
        click(add, R.id.select_stop_end);
        child(add, ListStopActivity.class, s -> tapRow(s.getRecyclerView(), OpenStop::getStopName, "Yangshan Deep-Water Port"));
        // add_ways appends a waypoint row to ways_layout, and that row's own select button opens
        // the stop picker for it.
        click(add, R.id.add_ways);
        ((ViewGroup) add.findViewById(R.id.ways_layout)).getChildAt(0).findViewById(R.id.select_stop_ways).performClick();
        child(add, ListStopActivity.class, s -> tapRow(s.getRecyclerView(), OpenStop::getStopName, "Gate 3"));
        // without an order type the route is there but no fee
        await(() -> add.findViewById(R.id.route_layout_path).getVisibility() == View.VISIBLE);
        // The route is computed as soon as start, end and waypoint are set, but the fee request
        // fails without an order type, hence the fee-fail toast.
        assertEquals(add.getString(R.string.toast_order_fee_fail), ShadowToast.getTextOfLatestToast());
        click(add, R.id.order_type);
        child(add, SchedulingOrderTypeActivity.class, o -> {
            // Exactly two order types are offered, and row 0 is the first of them.
            await(() -> rows(o.getRecyclerView(), OpenOrderType::getTypeName)
                    .equals(List.of("Airport transfer", "Container haul")));
            tapRow(o.getRecyclerView(), 0);
        });
        // Choosing the type triggers the fee request; the fee row appears when it answers.
        await(() -> add.findViewById(R.id.route_fee).getVisibility() == View.VISIBLE);
        // straight through Gate 3 at 40 km/h: 102.89 km take 2 h 34 min, so the task ends at 12:34
        assertEquals("102.89 km", text(add, R.id.distance));
        // 102.89 / 40 = 2.572 h, about 154.3 minutes, shown in whole minutes as 2 h 34 min and
        // added to the 10:00 start.
        assertEquals("2 h 34 min", text(add, R.id.duration));
        assertEquals("12:34", text(add, R.id.e_time));
        // 50 to start, 3 a km, 0.5 a minute: 50 + 308.67 + 77
        assertEquals("Fee 435.67", text(add, R.id.route_fee));
        click(add, R.id.route_layout_path);
        // The route map opens as a dialog tagged route_map and repeats the form's distance and
        // fee.
        BaseDialog map = dialog(add, "route_map", R.id.distance);
        assertEquals("102.89 km", ((TextView) map.findViewById(R.id.distance)).getText().toString());
        assertEquals("Fee 435.67", ((TextView) map.findViewById(R.id.route_fee)).getText().toString());
        map.dismiss();

        RecyclerView drivers = add.findViewById(R.id.driver_vehicle_view);
        layout(drivers);
        click(add, R.id.add_driver_vehicle_layout);
        // The 10:00 to 12:34 window overlaps task 1's 09:00 to 12:00, so task 1's driver is left
        // out of the picker.
        child(add, SchedulingDriverActivity.class, d -> {
            // Li Wei drives task 1 from 09:00 to 12:00
            await(() -> rows(d.getRecyclerView(), OpenDriver::getUserName).equals(List.of("Wang Gang", "Zhang Hua")));
            // Row 1 is the second free driver; confirming the select_vehicle dialog adds them with
            // their vehicle as one row of name and plate.
            tapRow(d.getRecyclerView(), 1);
            confirm(d, "select_vehicle");
        });
        assertEquals(List.of("Zhang Hua B67890"), rows(drivers, (OpenDriver o) -> o.getDriverName() + " " + o.getPlateNo()));
        type(add, R.id.remark, "Two passengers");
        // the custom field Flight number follows the start date
        ViewGroup container = add.findViewById(R.id.container);
        ((TextView) container.getChildAt(container.indexOfChild(add.findViewById(R.id.s_date)) + 1)).setText("MU5101 \"B\"");

        // Submit opens a dialog tagged save; even with its cancel button the task is saved, and
        // the form finishes with ReloadCode for its caller.
        click(add, R.id.submit);
        dialog(add, "save", R.id.cancel).findViewById(R.id.cancel).performClick();
        await(add::isFinishing);
        assertEquals(Constants.ReloadCode, shadowOf(add).getResultCode());

        // The saved task reads back under id 5.
        SchedulingTaskDetailActivity detail = openDetail("5");
        assertEquals("Acme Freight", text(detail, R.id.customer_name));
        assertEquals("Alice Wong", text(detail, R.id.contacts_name));
        assertEquals("Airport transfer", text(detail, R.id.order_type));
        assertEquals("Shanghai Hongqiao Railway Station", text(detail, R.id.start_point));
        assertEquals("Yangshan Deep-Water Port", text(detail, R.id.end_point));
        assertEquals("Gate 3", text(((ViewGroup) detail.findViewById(R.id.ways_layout)).getChildAt(0), R.id.ways_point));
        assertEquals("12:34", text(detail, R.id.e_time));
        assertEquals("102.89 km", text(detail, R.id.distance));
        assertEquals("Fee 435.67", text(detail, R.id.route_fee));
        assertEquals("Standard notice", text(detail, R.id.sms_modal));
        assertEquals("Two passengers", text(detail, R.id.remark));
        // With a driver assigned the new task is in status 2, the same status seeded task 1 shows.
        assertEquals(detail.getString(R.string.text_scheduling_status_2), text(detail, R.id.scheduling_status));
        assertEquals(List.of("Zhang Hua B67890"), rows(detail.findViewById(R.id.driver_vehicle_view),
                (OpenDriver o) -> o.getDriverName() + " " + o.getPlateNo()));
        // the custom fields: Flight number after the start date, Luggage among the others
        LinearLayout layout2 = detail.findViewById(R.id.layout2);
        // The start date's view sits inside a row of layout2, and the custom field's row is that
        // row's next sibling; its value keeps the quotes and the space exactly as typed.
        View startDate = (View) detail.findViewById(R.id.s_date).getParent();
        TextView afterStartDate = layout2.getChildAt(layout2.indexOfChild(startDate) + 1).findViewById(R.id.name);
        assertEquals("Flight number", afterStartDate.getText().toString());
        assertEquals("MU5101 \"B\"", text(layout2.getChildAt(layout2.indexOfChild(startDate) + 1), R.id.value));
        assertEquals("Luggage", ((TextView) ((ViewGroup) detail.findViewById(R.id.custom_layout)).getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void theCityAssignTypeAndSmsTemplateComeFromTheirPickers() {
        logIn();
        SchedulingTaskAddActivity add = start(SchedulingTaskAddActivity.class, null);
        // Waits for the assign type row, which shows once the form's lookups are in; each picker
        // here returns the name of the row tapped.
        await(() -> add.findViewById(R.id.sch_assign_type).getVisibility() == View.VISIBLE);
        click(add, R.id.city_name);
        child(add, CityListActivity.class, c -> tapRow(c.getRecyclerView(), OpenOrderType::getCityName, "Shenzhen"));
        assertEquals("Shenzhen", text(add, R.id.city_name));
        click(add, R.id.sch_assign_type);
        child(add, SchedulingAssignTypeActivity.class, a -> tapRow(a.getRecyclerView(), OpenOrderType::getName, "One driver"));
        assertEquals("One driver", text(add, R.id.sch_assign_type));
        click(add, R.id.sms_modal);
        child(add, SmsModalActivity.class, m -> tapRow(m.getRecyclerView(), OpenNotice::getNoticeName, "Urgent notice"));
        assertEquals("Urgent notice", text(add, R.id.sms_modal));
    }

    @Test
    public void aTaskWithoutACustomerIsRefusedByTheForm() {
        logIn();
        SchedulingTaskAddActivity add = start(SchedulingTaskAddActivity.class, null);
        await(() -> add.findViewById(R.id.order_type).getVisibility() == View.VISIBLE);
        type(add, R.id.start_point, "Depot");
        type(add, R.id.end_point, "Port");
        // With the points typed but no contact, submit is refused on the contact name and nothing
        // is saved, so the form stays open and no task 5 exists.
        click(add, R.id.submit);
        assertEquals(add.getString(R.string.hint_contacts_name), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertNull(task("5"));
    }

    @Test
    public void aVehicleOnlyOrderTypeTakesOneVehicleFromTheVehiclePicker() {
        logIn();
        SchedulingTaskAddActivity add = start(SchedulingTaskAddActivity.class, null);
        await(() -> add.findViewById(R.id.order_type).getVisibility() == View.VISIBLE);
        type(add, R.id.s_date, "2026-03-10");
        type(add, R.id.s_time, "10:00");
        type(add, R.id.e_date, "2026-03-10");
        type(add, R.id.e_time, "11:00");
        click(add, R.id.order_type);
        // This order type takes vehicles only, so the add button opens the vehicle picker instead
        // of the driver picker.
        child(add, SchedulingOrderTypeActivity.class, o -> tapRow(o.getRecyclerView(), OpenOrderType::getTypeName, "Container haul"));
        RecyclerView drivers = add.findViewById(R.id.driver_vehicle_view);
        layout(drivers);
        click(add, R.id.add_driver_vehicle_layout);
        // The 10:00 to 11:00 window overlaps task 1's 09:00 to 12:00, which is why its vehicle is
        // missing from the picker.
        child(add, SchedulingVehicleActivity.class, v -> {
            // A12345 is on task 1 then
            await(() -> rows(v.getRecyclerView(), OpenVehicle::getPlateNo).equals(List.of("B67890")));
            tapRow(v.getRecyclerView(), 0);
        });
        assertEquals(List.of("B67890"), rows(drivers, OpenDriver::getPlateNo));
        // A second vehicle is refused with a toast, since this type allows one vehicle per task.
        layout(drivers);
        click(add, R.id.add_driver_vehicle_layout);
        assertEquals(add.getString(R.string.toast_scheduling_2_4_type_vehicle), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCompanysOnlyAssignTypeIsSavedWithTheTask() {
        // This account's company has a single assign type.
        logIn("13500000000", "demo123");
        SchedulingTaskAddActivity add = start(SchedulingTaskAddActivity.class, null);
        // the one type is taken without a choice: the field stays hidden
        await(() -> add.findViewById(R.id.sch_assign_type).getTag() != null);
        assertEquals(View.GONE, add.findViewById(R.id.sch_assign_type).getVisibility());
        type(add, R.id.contacts_name, "Olga Berg");
        type(add, R.id.contact_phone, "13811110005");
        type(add, R.id.start_point, "Orchard");
        type(add, R.id.end_point, "Market");
        click(add, R.id.submit);
        dialog(add, "save", R.id.cancel).findViewById(R.id.cancel).performClick();
        await(add::isFinishing);
        // The task is read from the server, where it carries the company's one assign type, 1.
        assertEquals("1", task("5").getSchAssignType());
    }

    @Test
    public void aWaypointSavedWithoutItsPointIsShownInTheDetailAndTheEditor() {
        logIn();
        AddSchedulingReq req = new AddSchedulingReq();
        req.setCustomerName("Acme Freight");
        req.setContactsName("Alice Wong");
        req.setContactsPhone("13811110001");
        req.setStartName("Gate 3");
        req.setEndName("Yangshan Deep-Water Port");
        req.setStartDate("2026-03-20");
        req.setStartTime("08:00");
        req.setEndDate("2026-03-20");
        req.setEndTime("09:00");
        // Depot, typed by hand, has no point
        req.setRouteJson("{\"pathLats\":\"31.19,30.63,\",\"pathLngs\":\"121.32,122.07,\",\"waysLats\":\"31.0,\","
                + "\"waysLngs\":\"121.6,\",\"waysNames\":\"Pier 9,Depot,\",\"estTime\":3600,\"estMile\":40000}");
        // The route JSON ends each list with a comma: two waypoint names but one latitude and
        // longitude, so the second waypoint has a name only; estMile 40000 in metres shows as
        // 40.00 km.
        assertTrue(call(l -> Cheoa.getSession().addScheduling(req, l, false)).isSuccess());

        SchedulingTaskDetailActivity detail = openDetail("5");
        ViewGroup ways = detail.findViewById(R.id.ways_layout);
        // Both waypoints are shown, the one without a point second, in the detail and then in the
        // editor opened from its edit entry.
        assertEquals(2, ways.getChildCount());
        assertEquals("Depot", text(ways.getChildAt(1), R.id.ways_point));
        assertEquals("40.00 km", text(detail, R.id.distance));
        menu(detail, R.string.text_scheduling_editor);
        SchedulingTaskAddActivity edit = start(SchedulingTaskAddActivity.class, awaitStarted(detail));
        ViewGroup editWays = edit.findViewById(R.id.ways_layout);
        await(() -> editWays.getChildCount() == 2);
        assertEquals("Pier 9", text(editWays.getChildAt(0), R.id.ways_point));
        assertEquals("Depot", text(editWays.getChildAt(1), R.id.ways_point));
    }

    @Test
    public void theDetailIsEditedNotifiedLoggedAndDeleted() {
        logIn();
        SchedulingTaskDetailActivity detail = openDetail("1");
        // Task 1 is in status 2 with a driver, so its menu offers notify, complete, edit, delete,
        // share and history, in that order.
        assertEquals(detail.getString(R.string.text_scheduling_status_2), text(detail, R.id.scheduling_status));
        assertEquals("Drivers with vehicles", text(detail, R.id.sch_assign_type));
        clickTitleRight(detail);
        assertEquals(List.of("Notify the driver", "Complete the task", "Edit", "Delete", "Share", "Operation history"), menu());

        menu(detail, R.string.text_scheduling_editor);
        // The editor is ready when the seeded remark shows; submitting finishes it, and the detail
        // reloads with the new remark.
        child(detail, SchedulingTaskAddActivity.class, edit -> {
            await(() -> text(edit, R.id.remark).equals("Call on arrival"));
            assertEquals(edit.getString(R.string.activity_schedulingtaskeditor), text(edit, R.id.title_name));
            assertEquals("Shanghai Hongqiao Railway Station", text(edit, R.id.start_point));
            assertEquals("Li Wei", rows(edit.findViewById(R.id.driver_vehicle_view), OpenDriver::getDriverName).get(0));
            type(edit, R.id.remark, "Call at the gate");
            click(edit, R.id.submit);
        });
        await(() -> text(detail, R.id.remark).equals("Call at the gate"));

        // Notifying the driver, confirmed in a dialog tagged driver, moves the status to 4.
        menu(detail, R.string.text_scheduling_notice_driver);
        confirm(detail, "driver");
        await(() -> text(detail, R.id.scheduling_status).equals(detail.getString(R.string.text_scheduling_status_4)));

        // The history lists this test's two operations in the order they were made, each by the
        // logged-in user.
        menu(detail, R.string.text_scheduling_history);
        SchedulingOperationsHistoryActivity history = start(SchedulingOperationsHistoryActivity.class, awaitStarted(detail));
        await(() -> rows(history.getRecyclerView(), OpenHistory::getContent)
                .equals(List.of("Edited the task", "Set the status to driver notified")));
        assertEquals("Admin", rows(history.getRecyclerView(), OpenHistory::getUserName).get(0));

        // Deleting, confirmed in a dialog tagged remove, finishes the detail with ReloadCode, and
        // the server then has no task 1.
        menu(detail, R.string.label_delete);
        confirm(detail, "remove");
        await(detail::isFinishing);
        assertEquals(Constants.ReloadCode, shadowOf(detail).getResultCode());
        assertNull(task("1"));
    }

    @Test
    public void aTaskWithoutDriversIsOfferedToGrab() {
        logIn();
        SchedulingTaskDetailActivity detail = openDetail("3");
        // Task 3 has no driver, so its grab status offers to send it out for drivers to grab.
        assertEquals(detail.getString(R.string.text_scheduling_can_notice_grab), text(detail, R.id.grab_status));
        menu(detail, R.string.text_scheduling_notice_grab);
        confirm(detail, "grab");
        await(() -> text(detail, R.id.grab_status).equals(detail.getString(R.string.text_scheduling_grab_ing)));
        clickTitleRight(detail);
        assertTrue(menu().contains(detail.getString(R.string.text_scheduling_grab_ing)));
        // The menu entry now reads as grabbing, and the server stores the grab state as 4.
        assertEquals(4, task("3").getIsGrab());
    }

    @Test
    public void aDispatcherGivesATaskADriverThenCompletesIt() {
        // A staff account rather than the default one.
        logIn("13900000000", "staff123");
        SchedulingTaskDetailActivity detail = openDetail("3");
        // The use-grab entry opens the assign driver screen, whose title button submits the
        // assignment.
        menu(detail, R.string.text_scheduling_use_grab);
        child(detail, SchedulingAssignDriverActivity.class, assign -> {
            clickTitleRight(assign);
            // Submitting before any driver is added is refused with a toast, and the screen stays
            // open.
            assertEquals(assign.getString(R.string.toast_scheduling_assign_driver), ShadowToast.getTextOfLatestToast());
            RecyclerView list = assign.findViewById(R.id.driver_vehicle_view);
            layout(list);
            click(assign, R.id.add_driver_vehicle_layout);
            child(assign, SchedulingDriverActivity.class, d -> {
                tapRow(d.getRecyclerView(), OpenDriver::getUserName, "Li Wei");
                confirm(d, "select_vehicle");
            });
            assertEquals(List.of("Li Wei A12345"), rows(list, (OpenDriver o) -> o.getDriverName() + " " + o.getPlateNo()));
            clickTitleRight(assign);
        });
        // The assignment moves task 3 to status 2 and shows the driver and vehicle section.
        await(() -> text(detail, R.id.scheduling_status).equals(detail.getString(R.string.text_scheduling_status_2)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.vehicle_driver_layout).getVisibility());

        // Completing, confirmed in a dialog tagged complete, sets status 64, after which the menu
        // offers the close-out.
        menu(detail, R.string.text_scheduling_complete_task);
        confirm(detail, "complete");
        await(() -> text(detail, R.id.scheduling_status).equals(detail.getString(R.string.text_scheduling_status_64)));
        clickTitleRight(detail);
        assertTrue(menu().contains(detail.getString(R.string.text_scheduling_knock_off)));
    }

    @Test
    public void aFinishedTaskIsClosedOutWithWhatWasDriven() {
        logIn();
        // Task 2 is already completed, status 64, so the close-out entry is in its menu.
        SchedulingTaskDetailActivity detail = openDetail("2");
        assertEquals(detail.getString(R.string.text_scheduling_status_64), text(detail, R.id.scheduling_status));
        menu(detail, R.string.text_scheduling_knock_off);
        child(detail, SchedulingKnockOffActivity.class, close -> {
            await(() -> text(close, R.id.start_point).equals("Shanghai Hongqiao Railway Station"));
            assertEquals(close.getString(R.string.text_scheduling_status_64), text(close, R.id.scheduling_status));
            assertEquals("Li Wei", rows(close.findViewById(R.id.driver_vehicle_view), OpenDriver::getDriverName).get(0));
            type(close, R.id.mileage, "31.5");
            type(close, R.id.minute, "135");
            type(close, R.id.job_fee, "180");
            // Only a time is typed; the detail's actual end joins it to the task's own date.
            type(close, R.id.e_time, "10:15");
            click(close, R.id.submit);
        });
        await(() -> text(detail, R.id.mileage).equals("31.5"));
        assertEquals("135", text(detail, R.id.minute));
        assertEquals("180", text(detail, R.id.job_fee));
        assertEquals("2026-03-08 10:15", text(detail, R.id.actual_end));
        // closed is 1 once the server has the close-out.
        assertEquals(1, task("2").getClosed());
    }

    @Test
    public void aVehiclesTrackIsPlayedBackForATimeRange() {
        logIn();
        SchedulingTaskDetailActivity detail = openDetail("2");
        menu(detail, R.string.text_scheduling_viewing_path);
        RangeLngLatActivity track = start(RangeLngLatActivity.class, awaitStarted(detail));
        // The title shows the vehicle's plate once the track has loaded.
        await(() -> text(track, R.id.title_name).equals("A12345"));
        assertEquals("2026-03-08 08:00 ~ 2026-03-08 10:30", text(track, R.id.range));
        SeekBar progress = track.findViewById(R.id.progress);
        // A max of 7 means eight positions, indexes 0 to 7, with the first one shown before
        // playing.
        assertEquals(7, progress.getMax());
        assertEquals("2026-03-08 08:00:00", text(track, R.id.point_time));

        click(track, R.id.play);
        assertEquals(track.getString(R.string.label_pause), text(track, R.id.play));
        // Each 500 ms of main looper time moves one position: one step reaches index 1, and seven
        // steps in all reach index 7, the last, where playback stops and the button reads play
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("2026-03-08 08:20:00", text(track, R.id.point_time));
        for (int i = 1; i < 7; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("2026-03-08 10:15:00", text(track, R.id.point_time));
        assertEquals(track.getString(R.string.label_play), text(track, R.id.play));

        // the evening before holds one position
        click(track, R.id.range);
        CalendarDialog calendar = (CalendarDialog) dialog(track, "range", R.id.calendar);
        // Months are zero-based in this callback, as in CalendarView, so 2 is the third month; day
        // 7 is the day before the task.
        calendar.onSelectedDayChange(calendar.findViewById(R.id.calendar), 2026, 2, 7);
        calendar.findViewById(R.id.confirm).performClick();
        await(() -> text(track, R.id.range).equals("2026-03-07 00:00 ~ 2026-03-07 23:59"));
        // A single position gives a max of 0.
        assertEquals(0, progress.getMax());
        assertEquals("2026-03-07 18:00:00", text(track, R.id.point_time));

        // from the map: a vehicle's track is of the day of its last position
        RangeLngLatActivity.launcherRangeLngLat(detail, "1", 31.2304, 121.4737, false);
        // The static launcher starts the screen from the detail for vehicle id 1 at the given
        // coordinates, and its range covers the whole day holding the eight positions.
        RangeLngLatActivity vehicle = start(RangeLngLatActivity.class, awaitStarted(detail));
        await(() -> text(vehicle, R.id.range).equals("2026-03-08 00:00 ~ 2026-03-08 23:59"));
        assertEquals(7, ((SeekBar) vehicle.findViewById(R.id.progress)).getMax());
    }

    @Test
    public void aStopIsAddedFromAPlaceSearch() {
        logIn();
        // The boolean extra keyed StickyRecyclerActivity opens the stop list for picking, and the
        // chosen stop comes back in the result under the same key.
        ListStopActivity stops = start(ListStopActivity.class, new Intent().putExtra("StickyRecyclerActivity", true));
        await(() -> rows(stops.getRecyclerView(), OpenStop::getSortName)
                .equals(List.of("Acme Freight plant", "Shanghai Hongqiao Railway Station", "Yangshan Deep-Water Port")));
        clickTitleRight(stops);
        // Adding before a place is chosen is refused with a toast.
        click(stops, R.id.add_stop);
        assertEquals(stops.getString(R.string.hint_stop_place), ShadowToast.getTextOfLatestToast());
        type(stops, R.id.stop_search, "railway station");
        RecyclerView places = stops.findViewById(R.id.poi_view);
        // The place search gives five hits for the query.
        await(() -> rows(places, PoiItem::getTitle).size() == 5);
        tapRow(places, rows(places, PoiItem::getTitle).indexOf("Shenzhen North Railway Station"));
        // After adding, the new stop is listed and the add panel is hidden again.
        click(stops, R.id.add_stop);
        await(() -> rows(stops.getRecyclerView(), OpenStop::getSortName).contains("Shenzhen North Railway Station"));
        assertEquals(View.GONE, stops.findViewById(R.id.add_layout).getVisibility());

        tapRow(stops.getRecyclerView(), OpenStop::getSortName, "Shenzhen North Railway Station");
        OpenStop chosen = (OpenStop) shadowOf(stops).getResultIntent().getSerializableExtra("StickyRecyclerActivity");
        // The returned stop carries the chosen search hit's coordinates, as strings.
        assertEquals("22.609574", chosen.getLat());
        assertEquals("114.029108", chosen.getLng());
    }

    @Test
    public void theFeeIsTheOrderTypesPriceForTheDistanceAndTime() {
        logIn();
        // 110.00 is 50 + 10 km × 3 + 60 minutes × 0.5, the rates the form test uses.
        assertEquals("110.00", fee("1", "10", "10:00", "11:00"));
        assertEquals("260.00", fee("2", "10", "10:00", "11:00"));
        // An unknown order type fails, so fee returns the failure message instead.
        assertEquals("no such order type", fee("4", "10", "10:00", "11:00"));
    }

    private static String fee(String orderTypeId, String mileage, String start, String end) {
        ComputeFeeReq req = new ComputeFeeReq();
        req.setOrderTypeId(orderTypeId);
        req.setMileage(mileage);
        req.setStartDate("2026-03-10");
        req.setStartTime(start);
        req.setEndDate("2026-03-10");
        req.setEndTime(end);
        ResponseWork answer = call(l -> Cheoa.getSession().computeFee(req, l));
        // Returns the job fee on success and the server's message otherwise, so one string
        // assertion covers both outcomes.
        return answer.isSuccess() ? ((ComputeFeeResp) answer).getData().getJobFee() : answer.getMessage();
    }

    @Test
    public void aTaskSavedOneADayIsSplitAndBusyVehiclesAreLeftOut() {
        logIn();
        AddSchedulingReq req = new AddSchedulingReq();
        req.setContactsName("Bob Lee");
        req.setContactsPhone("13811110002");
        req.setStartName("Gate 3");
        req.setEndName("Shanghai Hongqiao Railway Station");
        req.setStartDate("2026-03-20");
        req.setStartTime("08:00");
        req.setEndDate("2026-03-22");
        req.setEndTime("09:00");
        // needSplit asks for one task per day across the three days, each with the request's start
        // and end times.
        req.setNeedSplit(true);
        assertTrue(call(l -> Cheoa.getSession().addScheduling(req, l, true)).isSuccess());
        List<String> days = new ArrayList<>();
        for (String id : List.of("5", "6", "7")) {
            OpenScheduling task = task(id);
            days.add(task.getStartDate() + " " + task.getStartTime() + "-" + task.getEndDate() + " " + task.getEndTime());
            // Each of the three copies carries the same contact id, 2.
            assertEquals("2", task.getContactsId());
        }
        assertEquals(List.of("2026-03-20 08:00-2026-03-20 09:00", "2026-03-21 08:00-2026-03-21 09:00",
                "2026-03-22 08:00-2026-03-22 09:00"), days);
        // No fourth task: a three-day span gives exactly three.
        assertNull(task("8"));

        // the free vehicles of a window: task 1 has A12345
        ListVehicleBySchedulingReq free = new ListVehicleBySchedulingReq();
        free.setFromDate("2026-03-10");
        free.setFromTime("11:30");
        free.setToDate("2026-03-10");
        free.setToTime("13:00");
        ResponseWork vehicles = call(l -> Cheoa.getSession().listVehicleByScheduling(free, l));
        List<String> plates = new ArrayList<>();
        for (OpenVehicle vehicle : ((ListVehicleResp) vehicles).getData()) plates.add(vehicle.getPlateNo() + " " + vehicle.getDriverName());
        // The 11:30 to 13:00 window overlaps task 1's 09:00 to 12:00 by half an hour, so only the
        // other vehicle, with its driver, is free.
        assertEquals(List.of("B67890 Zhang Hua"), plates);
    }
}
