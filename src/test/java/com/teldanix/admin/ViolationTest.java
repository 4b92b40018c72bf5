/*
 * Robolectric tests of the traffic-violation screens, run against the seeded records as a
 * logged-in user. They cover searching by plate with suggestions and history, completing a vehicle
 * before it can be queried, querying a plate outside the fleet, the form that takes a chosen
 * vehicle or any plate, and the report that groups violations per vehicle over a date range.
 * Results arrive asynchronously, so most steps wait with await. The helpers force a fixed layout
 * so that view holders exist, turn data positions into adapter positions past header rows, and
 * wait until a tagged dialog fragment has built a given view.
 */
package com.teldanix.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teldanix.admin.activity.MainActivity;
import com.teldanix.admin.activity.VehicleActivity;
import com.teldanix.admin.activity.VehicleAddActivity;
import com.teldanix.admin.activity.ViolationActivity;
import com.teldanix.admin.activity.ViolationDetailActivity;
import com.teldanix.admin.activity.ViolationHighActivity;
import com.teldanix.admin.activity.ViolationReportActivity;
import com.teldanix.admin.dialog.CalendarDialog;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddVehicleReq;
import com.work.api.open.model.client.OpenGroupViolation;
import com.work.api.open.model.client.OpenVehicle;
import com.work.api.open.model.client.OpenViolation;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Traffic violations against the seeded records: A12345 has three (February to April 2026),
 * B67890 one but no engine number, F24680 (no vehicle of the company) one, and the other
 * company's C55555 one.
 */
public class ViolationTest extends AppTest {

    @Before
    public void logInAdmin() {
        // Runs before every test, so each one starts logged in.
        logIn();
    }

    @Test
    public void aSuggestedPlateIsQueriedAndKeptInTheHistory() {
        ViolationActivity query = start(ViolationActivity.class, null);
        RecyclerView suggestions = query.findViewById(R.id.vehicle_view);
        RecyclerView results = query.findViewById(R.id.recycler_view);
        // Typing lowercase "a12" matches the seeded plate A12345, giving exactly one suggestion.
        type(query, R.id.search, "a12");
        await(() -> data(suggestions).size() == 1);
        tapRow(suggestions, 0);
        // Tapping the suggestion queries that plate; the first result is asserted by its position
        // in the list.
        await(() -> data(results).size() == 3);
        assertEquals("Violations: 3", text(query, R.id.header_count));
        assertEquals("Running a red light", ((OpenViolation) data(results).get(0)).getAct());

        // the next visit offers the plate from the history
        ViolationActivity again = start(ViolationActivity.class, null);
        RecyclerView list = again.findViewById(R.id.recycler_view);
        // The list is laid out before history_flow is looked up.
        layout(list);
        ViewGroup history = again.findViewById(R.id.history_flow);
        // The history holds one entry: the plate queried just before.
        assertEquals(1, history.getChildCount());
        assertEquals("A12345", ((TextView) history.getChildAt(0)).getText().toString());
        history.getChildAt(0).performClick();
        await(() -> data(list).size() == 3);

        // a vehicle whose engine number is gone since cannot be queried
        AddVehicleReq edit = new AddVehicleReq();
        // The update sets only the id, plate and VIN of vehicle 1, so the vehicle no longer has an
        // engine number.
        edit.setId("1");
        edit.setPlateNo("A12345");
        edit.setVin("LFV2A21K0M4000001");
        // The one-element array lets the callback lambda report success to the test thread.
        boolean[] saved = new boolean[1];
        Cheoa.getSession().updateVehicle(edit, (request, response) -> saved[0] = response.isSuccess());
        await(() -> saved[0]);
        // Querying the history plate now fails with a toast, and the result list is left empty.
        history.getChildAt(0).performClick();
        await(() -> "the violations of a plate are queried with its VIN and engine number".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, data(list).size());
    }

    @Test
    public void aVehicleLackingItsEngineNumberIsCompletedThenQueried() {
        ViolationActivity query = start(ViolationActivity.class, null);
        RecyclerView suggestions = query.findViewById(R.id.vehicle_view);
        // "b67" matches B67890, the seeded vehicle without an engine number.
        type(query, R.id.search, "b67");
        await(() -> data(suggestions).size() == 1);
        tapRow(suggestions, 0);
        // Instead of querying, the screen opens an "update" dialog whose text ends by listing the
        // missing engine number and plate type.
        DialogFragment missing = dialogFragment(query, "update", R.id.confirm);
        String content = ((TextView) missing.requireDialog().findViewById(R.id.content)).getText().toString();
        assertTrue(content, content.endsWith("【Engine number】\n【Plate type】"));
        missing.requireDialog().findViewById(R.id.confirm).performClick();

        // Confirming opens the vehicle form with the plate already filled in.
        Intent started = awaitStarted(query);
        assertEquals(VehicleAddActivity.class.getName(), started.getComponent().getClassName());
        VehicleAddActivity add = start(VehicleAddActivity.class, started);
        await(() -> text(add, R.id.plate_no).equals("B67890"));
        type(add, R.id.engine_no, "E4000003");
        // The vio field opens a menu, and type 02 is chosen from it.
        click(add, R.id.vio);
        pickMenu(R.string.label_vehicle_type_02);
        click(add, R.id.submit);
        await(add::isFinishing);
        // Returns from the form to the query screen with the intent that started the form.
        back(add, query, started);

        // the suggestions are fetched again, now with the engine number
        RecyclerView results = query.findViewById(R.id.recycler_view);
        // The suggestions are fetched again and now carry the new engine number.
        await(() -> data(suggestions).size() == 1 && "E4000003".equals(((OpenVehicle) data(suggestions).get(0)).getEngineNo()));
        tapRow(suggestions, 0);
        await(() -> data(results).size() == 1);
        assertEquals("Not keeping to the lane", ((OpenViolation) data(results).get(0)).getAct());
    }

    @Test
    public void aPlateNotInTheFleetIsQueriedAsATemporaryVehicle() {
        ViolationActivity query = start(ViolationActivity.class, null);
        // F24680 matches no vehicle of the company, so the plate is queried directly.
        type(query, R.id.search, "F24680");
        click(query, R.id.query);
        // Cancelling the "vehicle" dialog leads on to the "temp" dialog for a temporary vehicle.
        DialogFragment unknown = dialogFragment(query, "vehicle", R.id.cancel);
        unknown.requireDialog().findViewById(R.id.cancel).performClick();

        DialogFragment temporary = dialogFragment(query, "temp", R.id.confirm);
        View form = temporary.requireDialog().findViewById(android.R.id.content);
        // The temporary form starts with the typed plate.
        assertEquals("F24680", ((TextView) form.findViewById(R.id.plate_no)).getText().toString());
        ((TextView) form.findViewById(R.id.vehicle_identity)).setText("LFV2A21K0M4000077");
        form.findViewById(R.id.confirm).performClick();
        // Confirming without an engine number names that field in a toast and keeps the dialog
        // open.
        assertEquals(query.getString(R.string.label_vehicle_engine_no), ShadowToast.getTextOfLatestToast());
        assertTrue(temporary.isAdded());
        ((TextView) form.findViewById(R.id.engine_no)).setText("E4000077");
        form.findViewById(R.id.vio).performClick();
        pickMenu(R.string.label_vehicle_type_02);
        // With the VIN, engine number and type all filled in, confirming queries the plate.
        form.findViewById(R.id.confirm).performClick();

        RecyclerView results = query.findViewById(R.id.recycler_view);
        await(() -> data(results).size() == 1);
        assertEquals("Not yielding to pedestrians", ((OpenViolation) data(results).get(0)).getAct());
    }

    @Test
    public void theFormQueriesAChosenVehicleOrAnyPlate() {
        // Home's menu opens it; the main screen is ended, so that others see none running
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // This menu entry on the main screen opens the violation form.
        entry(home.get(), 0, 6).performClick();
        Intent opened = awaitStarted(home.get());
        assertEquals(ViolationHighActivity.class.getName(), opened.getComponent().getClassName());
        ViolationHighActivity form = start(ViolationHighActivity.class, opened);
        // The main screen is ended only after the form has been started.
        home.pause().stop().destroy();
        click(form, R.id.submit);
        // Submitting an empty form names the plate field first.
        assertEquals(form.getString(R.string.label_plate_no), ShadowToast.getTextOfLatestToast());
        click(form, R.id.select_vehicle);
        Intent picking = awaitStarted(form);
        VehicleActivity vehicles = start(VehicleActivity.class, picking);
        // The vehicle picker lists the company's two vehicles, and the first is chosen.
        await(() -> data(vehicles.getRecyclerView()).size() == 2);
        tapRow(vehicles.getRecyclerView(), 0);
        back(vehicles, form, picking);
        // Picking a vehicle fills in its engine number and type 02.
        assertEquals("E4000001", text(form, R.id.engine_no));
        assertEquals(form.getString(R.string.label_vehicle_type_02), text(form, R.id.vio));
        click(form, R.id.submit);
        // Submitting opens the detail screen, titled with the plate and listing its three
        // violations.
        ViolationDetailActivity detail = start(ViolationDetailActivity.class, awaitStarted(form));
        assertEquals("A12345", text(detail, R.id.title_name));
        await(() -> data(detail.getRecyclerView()).size() == 3);
        // The list is laid out before the header count is read.
        layout(detail.getRecyclerView());
        assertEquals("Violations: 3", text(detail, R.id.header_count));

        // every field is needed; a plate with no violations shows the count over the empty view
        ViolationHighActivity other = start(ViolationHighActivity.class, null);
        // A lowercase plate is entered; the detail title shows it in upper case.
        type(other, R.id.plate_no, "g11111");
        type(other, R.id.vehicle_identity, "LFV2A21K0M4000088");
        click(other, R.id.submit);
        assertEquals(other.getString(R.string.label_vehicle_engine_no), ShadowToast.getTextOfLatestToast());
        // With the engine number missing, the form shows a toast and starts nothing.
        assertNull(shadowOf(other).getNextStartedActivity());
        type(other, R.id.engine_no, "E4000088");
        click(other, R.id.vio);
        pickMenu(R.string.label_vehicle_type_51);
        click(other, R.id.submit);
        ViolationDetailActivity none = start(ViolationDetailActivity.class, awaitStarted(other));
        assertEquals("G11111", text(none, R.id.title_name));
        // The detail screen's empty view appears only after the query, so the test waits for it.
        await(() -> none.getEmptyView() != null);
        assertEquals(View.VISIBLE, none.getEmptyView().getVisibility());
        assertEquals("No violations", ((TextView) none.getEmptyView().findViewById(R.id.empty_text)).getText().toString());
        layout(none.getRecyclerView());
        // The header still shows a count of 0 above the empty view.
        assertEquals("Violations: 0", text(none, R.id.header_count));
    }

    @Test
    public void theReportCountsEachVehiclesViolationsInTheRangeAndExpandsOne() {
        ViolationReportActivity report = start(ViolationReportActivity.class, null);
        RecyclerView list = report.getRecyclerView();
        layout(list);
        click(report, R.id.date_layout);
        // Opens the calendar dialog tagged "calendar" and waits until its CalendarView exists.
        CalendarDialog calendar = (CalendarDialog) dialogFragment(report, "calendar", R.id.calendar);
        CalendarView view = calendar.requireDialog().findViewById(R.id.calendar);
        // CalendarView months count from zero, so these two selections are 1 February 2026 and 31
        // March 2026, which leaves out A12345's April record.
        calendar.onSelectedDayChange(view, 2026, 1, 1);
        calendar.onSelectedDayChange(view, 2026, 2, 31);
        calendar.requireDialog().findViewById(R.id.confirm).performClick();
        // F24680 is no vehicle of the company, C55555 another company's
        await(() -> "3".equals(text(report, R.id.total)));
        assertEquals("Points 9, fines 450", text(report, R.id.sum_title));
        assertEquals("2", text(report, R.id.handled));
        assertEquals("1", text(report, R.id.not_handled));
        List<String> rows = new ArrayList<>();
        // Each row is reduced to plate, count and fine sum so the grouping can be compared in one
        // assertion.
        for (OpenGroupViolation row : report.getAdapter().getData()) rows.add(row.getPlateNo() + " " + row.getTotal() + " " + row.getSumMoney());
        assertEquals(List.of("A12345 2 350", "B67890 1 100"), rows);

        click(report, R.id.report_type);
        DialogFragment types = dialogFragment(report, "report", R.id.recycler_view);
        // Row 1 of the report-type dialog narrows the report to a single record.
        tapRow(types.requireDialog().findViewById(R.id.recycler_view), 1);
        await(() -> "1".equals(text(report, R.id.total)));
        assertEquals(1, report.getAdapter().getData().size());
        assertEquals("Points 6, fines 200", text(report, R.id.sum_title));

        // Tapping a vehicle row loads that vehicle's violations into the row's item and expands
        // it.
        tapRow(list, 0);
        OpenGroupViolation a12345 = report.getAdapter().getItem(0);
        await(() -> a12345.getViolations() != null);
        assertEquals("Speeding 20% to 50% over the limit", a12345.getViolations().get(0).getAct());
        layout(list);
        // The expanded row shows a nested list holding the one violation.
        RecyclerView violations = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.violation_view);
        assertEquals(View.VISIBLE, violations.getVisibility());
        assertEquals(1, violations.getAdapter().getItemCount());
        // Tapping the row again collapses it and clears the loaded violations.
        tapRow(list, 0);
        assertNull(a12345.getViolations());
    }

    private static List<?> data(RecyclerView list) {
        // Works only with a BaseQuickAdapter; any other adapter makes the cast throw.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    private static void layout(RecyclerView list) {
        // Measures and lays out the list at exactly 1080×4000 px. Without this, rows may never be
        // bound in the test and their view holders stay null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** Taps the row of that data position. */
    private static void tapRow(RecyclerView list, int position) {
        layout(list);
        // Adds the adapter's header count, turning a data index into an adapter position; with one
        // header, data row 0 is at adapter position 1.
        list.findViewHolderForAdapterPosition(position + ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount()).itemView.performClick();
    }

    private static DialogFragment dialogFragment(AppCompatActivity activity, String tag, int view) {
        // The one-element array lets the await lambda keep the fragment it found.
        DialogFragment[] dialog = new DialogFragment[1];
        // Waits until the fragment is registered under its tag, its dialog exists, and that dialog
        // has inflated the given view.
        await(() -> (dialog[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && dialog[0].getDialog() != null && dialog[0].requireDialog().findViewById(view) != null);
        return dialog[0];
    }
}
