/*
 * Exercises the OBD report screens and the message inbox against data seeded on the stub server,
 * building each screen from the intent the previous one started. The report test changes the
 * report type and date range through dialogs, checks the summed figures, then walks a vehicle's
 * trip list into one trip. The inbox tests filter by tab, search text and type, follow a message
 * into its detail, page with a pull-up after a failed request, and check that another company's
 * message is refused. Helpers find views by type under an activity's content and tap list rows by
 * data position plus the adapter's header count.
 */
package com.teldanix.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.tabs.TabLayout;
import com.pull.refresh.PullToRefreshBase;
import com.teldanix.admin.activity.MainActivity;
import com.teldanix.admin.activity.MessageActivity;
import com.teldanix.admin.activity.MessageDetailActivity;
import com.teldanix.admin.activity.OBDReportActivity;
import com.teldanix.admin.activity.OBDReportDetailActivity;
import com.teldanix.admin.activity.OBDReportDetailListActivity;
import com.teldanix.admin.dialog.CalendarDialog;
import com.work.api.open.ApiClient;
import com.work.api.open.model.client.OpenMessage;
import com.work.api.open.model.client.OpenTravelReport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.ApiServer;

/**
 * OBD trip reports (seeded trips of March 2026) and the message inbox (seeded messages of the
 * admin's company).
 */
public class ObdMessageTest extends AppTest {

    @Test
    public void reportByVehicleSumsTheTripsInTheRangeThenOpensATrip() {
        logIn();
        OBDReportActivity report = Robolectric.buildActivity(OBDReportActivity.class).setup().get();
        // the first answer (this month) sets the average from "0" to a figure
        await(() -> !"0".equals(text(report, R.id.avg_cost)));

        click(report, R.id.report_type);
        DialogFragment types = dialog(report, "report");
        // Position 2 is the third entry of the type list, whose label the screen shows afterwards.
        clickRow(types.requireDialog().findViewById(R.id.recycler_view), 2);
        await(() -> !"0".equals(text(report, R.id.avg_cost)));
        assertEquals(report.getString(R.string.label_expense_report_type_3), text(report, R.id.report_type));

        click(report, R.id.date_layout);
        CalendarDialog calendar = (CalendarDialog) dialog(report, "calendar");
        CalendarView view = calendar.requireDialog().findViewById(R.id.calendar);
        // onSelectedDayChange is called directly, once for each end of the range; CalendarView
        // months are zero-based, so 2 is March and the range runs from the 1st to the 3rd.
        calendar.onSelectedDayChange(view, 2026, 2, 1);
        calendar.onSelectedDayChange(view, 2026, 2, 3);
        calendar.requireDialog().findViewById(R.id.confirm).performClick();
        // April's trip and the other company's vehicle are left out
        await(() -> "107.5".equals(text(report, R.id.travel)));
        // Total and average cost come formatted to two decimals, while the travel figure keeps
        // one.
        assertEquals("10.00", text(report, R.id.total_cost));
        assertEquals("9.30", text(report, R.id.avg_cost));
        assertEquals("3h 15min", text(report, R.id.travel_time));
        // One row per vehicle: two vehicles fall in range, and the first holds 82.5 of the 107.5
        // travelled.
        List<OpenTravelReport> rows = report.getAdapter().getData();
        assertEquals(2, rows.size());
        assertEquals("A12345", rows.get(0).getName());
        assertEquals(82.5, rows.get(0).getMileage(), 0.001);
        assertEquals("9.09", rows.get(0).getAvgTravelOilCost());
        assertEquals("B67890", rows.get(1).getName());

        // The first list under the content view is the per-vehicle list, and position 0 opens
        // A12345's trips.
        clickRow(report.findViewById(android.R.id.content), 0);
        Intent tripsIntent = awaitStarted(report);
        OBDReportDetailListActivity trips = Robolectric.buildActivity(OBDReportDetailListActivity.class, tripsIntent).setup().get();
        RecyclerView tripList = trips.getRecyclerView();
        // Asserted right after setup, with no wait, so the two trips must be there once the screen
        // is built.
        assertEquals(2, tripList.getAdapter().getItemCount());
        clickRow(tripList, 0);
        Intent tripIntent = awaitStarted(trips);
        assertEquals(OBDReportDetailActivity.class.getName(), tripIntent.getComponent().getClassName());
        OBDReportDetailActivity trip = Robolectric.buildActivity(OBDReportDetailActivity.class, tripIntent).setup().get();
        // travel_id starts empty, so a non-empty value marks that the trip detail has loaded.
        await(() -> text(trip, R.id.travel_id).length() > 0);
        assertEquals("T20260301001", text(trip, R.id.travel_id));
        assertEquals("52.4", text(trip, R.id.total_travel_miles));
        assertEquals("2", text(trip, R.id.rush_add_speed_times));
    }

    @Test
    public void openingAnUnreadMessageMarksItReadAndShowsItsLinks() {
        logIn();
        MessageActivity inbox = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // All five of the company's seeded messages show before any filter.
        await(() -> titles(inbox).size() == 5);

        tabs(inbox).getTabAt(1).select();
        await(() -> titles(inbox).equals(Arrays.asList("Service notice", "New dispatch task", "Insurance due")));

        clickRow(list(inbox), 0);
        Intent detailIntent = awaitStarted(inbox);
        // The message id travels as a string extra keyed by the detail class's simple name.
        assertEquals("1", detailIntent.getStringExtra(MessageDetailActivity.class.getSimpleName()));
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, detailIntent).setup().get();
        await(() -> "Service notice".equals(text(detail, R.id.title)));
        // the service number and the web address in the content are links
        Spanned content = (Spanned) ((TextView) detail.findViewById(R.id.content)).getText();
        assertEquals(2, content.getSpans(0, content.length(), ClickableSpan.class).length);

        // Service notice now also appears under tab 2, after its detail was opened.
        tabs(inbox).getTabAt(2).select();
        await(() -> titles(inbox).equals(Arrays.asList("Service notice", "Geofence alarm", "Referral reward")));
        // Search narrows the current tab's list to the titles that match the text.
        type(inbox, R.id.search, "alarm");
        await(() -> titles(inbox).equals(Arrays.asList("Geofence alarm")));
    }

    @Test
    public void typeFilterKeepsThatTypeAndBackStartsMain() {
        logIn();
        MessageActivity inbox = Robolectric.buildActivity(MessageActivity.class).setup().get();
        await(() -> titles(inbox).size() == 5);
        click(inbox, R.id.report_type);
        // Position 4 of the type list leaves only the one seeded message of that type.
        clickRow(dialog(inbox, "report").requireDialog().findViewById(R.id.recycler_view), 4);
        await(() -> titles(inbox).equals(Arrays.asList("Insurance due")));

        // Back from the inbox starts MainActivity instead of only finishing.
        inbox.onBackPressed();
        assertEquals(MainActivity.class.getName(), awaitStarted(inbox).getComponent().getClassName());
    }

    @Test
    public void aPageThatFailedIsAskedForAgainByTheNextPullUp() throws Exception {
        // twenty older messages more, so the inbox has a second page of five
        ObjectMapper json = new ObjectMapper();
        // The default seed is read as a tree so messages can be appended to its messages array
        // before the server restarts.
        ObjectNode seed = (ObjectNode) json.readTree(new File(ApiServer.DEFAULT_SEED));
        for (int day = 1; day <= 20; day++) {
            // day runs from 1 to 20, giving ids 101 to 120 and dates 2026-02-01 to 2026-02-20, all
            // in company 1.
            seed.withArray("messages").addObject().put("id", String.valueOf(100 + day)).put("companyId", "1")
                    .put("type", 5).put("title", "Notice " + day).put("content", "").put("hasRead", 2)
                    .put("gmtCreated", String.format("2026-02-%02d 09:00:00", day));
        }
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        json.writeValue(file, seed);
        server.stop();
        server = ApiServer.start(0, file.getPath());
        // The restarted server gets a new url(), so the client's base URL is set again from it.
        ApiClient.getApiConfig().setBaseUrl(server.url());
        logIn();
        MessageActivity inbox = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The first page shows 20 of the 25 messages, the five seeded ones plus twenty added.
        await(() -> titles(inbox).size() == 20);

        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) inbox.getPullToRefreshBase();
        // Pointing the client at the /down path makes the next page request fail, which the inbox
        // reports with a toast.
        ApiClient.getApiConfig().setBaseUrl(server.url() + "/down");
        inbox.onPullUpToRefresh(pull);
        await(() -> ShadowToast.getLatestToast() != null);
        // The URL is restored before the second pull-up; reaching 25 shows that the failed page
        // was asked for again rather than skipped.
        ApiClient.getApiConfig().setBaseUrl(server.url());
        inbox.onPullUpToRefresh(pull);
        await(() -> titles(inbox).size() == 25);
    }

    @Test
    public void anotherCompanysMessageIsNotFound() {
        logIn();
        // Message 6 is seeded under another company, and the detail screen is built straight from
        // an intent carrying that id.
        Intent intent = new Intent().putExtra(MessageDetailActivity.class.getSimpleName(), "6");
        Robolectric.buildActivity(MessageDetailActivity.class, intent).setup();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("message not found", ShadowToast.getTextOfLatestToast());
    }

    private static DialogFragment dialog(Activity activity, String tag) {
        // No wait is made on the tag itself, so the dialog must already be in the activity's
        // support fragment manager, and the activity must be a FragmentActivity for the cast.
        await(() -> true);
        return (DialogFragment) ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Taps the row of that data position in the first list under the view.
     */
    private static void clickRow(View root, int position) {
        RecyclerView list = find(root, RecyclerView.class);
        await(() -> {
            // Each poll measures and lays out the list at a fixed 1080 by 4000 size, so rows get
            // view holders without a window.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            // A BaseQuickAdapter puts its header views before the data, so the header count turns
            // a data position into an adapter position.
            return list.findViewHolderForAdapterPosition(position + ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount()) != null;
        });
        // The click uses the same header offset as the wait did.
        list.findViewHolderForAdapterPosition(position + ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount()).itemView.performClick();
    }

    private static TabLayout tabs(Activity activity) {
        // Uses the same lookup by type as clickRow, under the activity's content view.
        return find(activity.findViewById(android.R.id.content), TabLayout.class);
    }

    private static RecyclerView list(Activity activity) {
        return find(activity.findViewById(android.R.id.content), RecyclerView.class);
    }

    @SuppressWarnings("unchecked")
    private static List<String> titles(MessageActivity inbox) {
        List<String> titles = new ArrayList<>();
        // Titles come from the adapter's data rather than from bound rows, so messages off screen
        // are counted too.
        for (OpenMessage message : ((BaseQuickAdapter<OpenMessage, ?>) list(inbox).getAdapter()).getData()) {
            titles.add(message.getTitle());
        }
        return titles;
    }
}
