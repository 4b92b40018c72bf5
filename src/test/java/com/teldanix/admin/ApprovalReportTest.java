/*
 * Runs the approval, leave report, expense report and maintenance order screens end to end against
 * the ApiServer that AppTest starts, with the admin logged in before each test. Robolectric builds
 * each screen. After each step that needs a server answer, await runs the main looper until a list
 * or dialog reaches the state that is expected. The private helpers find a screen's list in the
 * fragment held in R.id.container, lay out a RecyclerView at a fixed size so the wanted row
 * exists, and drive the editor and calendar dialogs as a user would. Approval counts come from the
 * countForApproval call itself, not from the screen.
 */
package com.teldanix.admin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.teldanix.admin.activity.ApprovalActivity;
import com.teldanix.admin.activity.ExpenseReportActivity;
import com.teldanix.admin.activity.ExpenseSynthesizeReportActivity;
import com.teldanix.admin.activity.FloatToolbarActivity;
import com.teldanix.admin.activity.ImageActivity;
import com.teldanix.admin.activity.LeaveReportActivity;
import com.teldanix.admin.activity.MaintenanceAddActivity;
import com.teldanix.admin.dialog.CalendarDialog;
import com.teldanix.admin.dialog.EditorDialog;
import com.work.api.open.Cheoa;
import com.work.api.open.model.CountMsgResp;
import com.work.api.open.model.client.OpenCount;
import com.work.api.open.model.client.OpenExpenseReport;
import com.work.api.open.model.client.OpenLeave;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * Approvals of each kind (seeded: two pending of each for the admin's company, and handled ones),
 * the leave report (approved leaves of March 2026), the expense reports (expenses of May 2024)
 * and the repair items of a maintenance order.
 */
public class ApprovalReportTest extends AppTest {

    @Before
    public void logInAdmin() {
        // Each test starts with the admin stored as the logged-in user, as the login screen would
        // leave it.
        logIn();
    }

    @Test
    public void approvingAndVetoingEmptiesThePendingListAndLowersTheBadge() {
        // There are two pending leave requests at the start. The end checks expect leave to drop
        // to 0 while the other kinds keep their 2, 2, 2 and 3.
        assertEquals(2, count().getLeave());
        ApprovalActivity approvals = approvals("leave");
        RecyclerView list = list(approvals);
        await(() -> list.getAdapter().getItemCount() == 2);

        // A decided row leaves the pending list, so the second decision again targets position 0,
        // the one request left.
        decide(approvals, row(list, 0).findViewById(R.id.agree), "Get well");
        await(() -> list.getAdapter().getItemCount() == 1);
        decide(approvals, row(list, 0).findViewById(R.id.veto), "Short of drivers");
        await(() -> list.getAdapter().getItemCount() == 0);

        OpenCount count = count();
        assertEquals(0, count.getLeave());
        assertEquals(2, count.getMaintenance());
        assertEquals(2, count.getExpense());
        assertEquals(2, count.getScheduling());
        assertEquals(3, count.getMessage());
    }

    @Test
    public void aVetoNeedsAReasonAndHandledRequestsShowTheirResult() {
        ApprovalActivity approvals = approvals("maintenance");
        RecyclerView list = list(approvals);
        await(() -> list.getAdapter().getItemCount() == 2);
        // Vetoing with an empty remark must show the toast and leave both rows pending, and the
        // server count confirms nothing changed.
        decide(approvals, row(list, 0).findViewById(R.id.veto), "");
        await(() -> "enter the reason for the veto".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, count().getMaintenance());

        // Tab 1 is the handled list. It puts a new fragment in the container, so the test waits
        // for a different list before reading it.
        find(approvals.findViewById(android.R.id.content), TabLayout.class).getTabAt(1).select();
        await(() -> list(approvals) != list);
        RecyclerView handled = list(approvals);
        await(() -> handled.getAdapter().getItemCount() == 2);
        View approved = row(handled, 0);
        // Handled rows hide the remark editor and show the outcome as text.
        assertEquals(View.GONE, approved.findViewById(R.id.editor_layout).getVisibility());
        assertEquals("Agree", text(approved, R.id.status));
        assertEquals("Annual inspection", text(approved, R.id.type_name));
        assertEquals("Veto", text(row(handled, 1), R.id.status));
    }

    @Test
    public void aCostRequestsPhotosOpenInTheViewer() {
        ApprovalActivity approvals = approvals("cost");
        RecyclerView list = list(approvals);
        await(() -> list.getAdapter().getItemCount() == 2);
        View fuel = row(list, 0);
        // The first cost row shows "-" before an amount with two decimals. The second has no
        // photos, so its check_image is hidden.
        assertEquals("-", text(fuel, R.id.amount_label));
        assertEquals("300.00", text(fuel, R.id.amount));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.check_image).getVisibility());

        row(list, 0).findViewById(R.id.check_image).performClick();
        // The tap must start ImageActivity with the row's photo URLs, in order, under the "paths"
        // extra.
        Intent viewer = awaitStarted(approvals);
        assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Arrays.asList("https://img.example/fuel.jpg", "https://img.example/fuel-meter.jpg"),
                viewer.getStringArrayListExtra("paths"));
    }

    @Test
    public void theLeaveReportListsApprovedLeavesAndAddsUpEachPersonsDays() {
        LeaveReportActivity report = Robolectric.buildActivity(LeaveReportActivity.class).setup().get();
        // Month 2, counted from 0, is March, days 1 to 31.
        range(report, 2026, 2, 1, 31);
        await(() -> report.getAdapter().getData().size() == 2);
        List<OpenLeave> leaves = report.getAdapter().getData();
        assertEquals("Zhang Hua", leaves.get(0).getUserName());
        assertEquals("Li Wei", leaves.get(1).getUserName());
        assertEquals("Applicant: Li Wei", text(row(report.getRecyclerView(), 1), R.id.username));

        // Picking row 1 in the "report" dialog switches from one row per leave to one per person
        // with summed days. The wait checks getName because per-person rows fill name, not
        // userName.
        click(report, R.id.report_type);
        await(() -> report.getSupportFragmentManager().findFragmentByTag("report") != null);
        DialogFragment types = (DialogFragment) report.getSupportFragmentManager().findFragmentByTag("report");
        await(() -> types.getDialog() != null);
        row(types.requireDialog().findViewById(R.id.recycler_view), 1).performClick();
        await(() -> report.getAdapter().getData().size() == 2 && report.getAdapter().getData().get(0).getName() != null);
        leaves = report.getAdapter().getData();
        assertEquals("Li Wei", leaves.get(0).getName());
        assertEquals("3", leaves.get(0).getDays());
        assertEquals("0.5", leaves.get(1).getDays());
        View brief = row(report.getRecyclerView(), 0);
        // In the per-person view the name shows in R.id.date, and username is hidden.
        assertEquals("Li Wei", text(brief, R.id.date));
        assertEquals(View.GONE, brief.findViewById(R.id.username).getVisibility());
    }

    @Test
    public void theExpenseReportsAddUpTheExpensesInTheRange() {
        ExpenseReportActivity report = Robolectric.buildActivity(ExpenseReportActivity.class).setup().get();
        // Month 4, counted from 0, is May.
        range(report, 2024, 4, 1, 31);
        await(() -> report.getAdapter().getData().size() == 3);
        // by date; the other company's expense is left out
        RecyclerView header = row(report.getRecyclerView(), -1).findViewById(R.id.recycler_view);
        // The row at -1 is the header: row adds the header layout count, so with one header -1 + 1
        // is adapter position 0. In its grid, cell 0 holds profit and cell 6 unpaid.
        assertEquals("Profit: 855.50", text(row(header, 0), R.id.title));
        assertEquals("Unpaid: 345.00", text(row(header, 6), R.id.title));
        OpenExpenseReport first = report.getAdapter().getData().get(0);
        assertEquals("2024-05-02", first.getName());
        assertEquals("1200.50", first.getReceived());

        // The second report groups the same range by vehicle, and a vehicle's profit may be
        // negative, as -45.00 shows.
        ExpenseSynthesizeReportActivity vehicles = Robolectric.buildActivity(ExpenseSynthesizeReportActivity.class).setup().get();
        range(vehicles, 2024, 4, 1, 31);
        await(() -> vehicles.getAdapter().getData().size() == 2);
        View a12345 = row(vehicles.getRecyclerView(), 0);
        assertEquals("A12345", text(a12345, R.id.plate_no));
        assertEquals("900.50", text(a12345, R.id.profit));
        RecyclerView amounts = a12345.findViewById(R.id.recycler_view);
        // In a vehicle's own amounts grid, cell 1 is Fuel.
        assertEquals("Fuel", text(row(amounts, 1), R.id.title));
        assertEquals("300.00", text(row(amounts, 1), R.id.amount));
        assertEquals("-45.00", text(row(vehicles.getRecyclerView(), 1), R.id.profit));
    }

    @Test
    public void repairItemsAddUpTheirFeesAndADeletedOneLeavesTheSum() {
        MaintenanceAddActivity order = Robolectric.buildActivity(MaintenanceAddActivity.class).setup().get();
        // Each item's fee is work fee + price × quantity: 20 + 150 × 2 = 320.00, and with an empty
        // work fee 45.5 × 1 = 45.50, for a total of 365.50.
        addRepair(order, "Brake pads", "20", "150", "2");
        addRepair(order, "Oil", "", "45.5", "1");
        assertEquals("Total fee: 365.50", text(order.findViewById(android.R.id.content), R.id.amount_fee));

        RecyclerView items = order.findViewById(R.id.recycler_view);
        // The brake pads sit at data position 1, so position 0 holds another row. That is why two
        // rows remain once one of the two items is deleted. Cell 6 is the item's fee and cell 7
        // its delete button.
        RecyclerView cells = row(items, 1).findViewById(R.id.recycler_view);
        assertEquals("320.00", text(row(cells, 6), R.id.title));
        View delete = row(cells, 7);
        assertEquals("Delete", text(delete, R.id.title));
        delete.performClick();
        // The total drops by the deleted 320.00.
        assertEquals("Total fee: 45.50", text(order.findViewById(android.R.id.content), R.id.amount_fee));
        assertEquals(2, items.getAdapter().getItemCount());
    }

    private static ApprovalActivity approvals(String type) {
        // The approval type goes in as an extra keyed by the activity's class name.
        Intent intent = new Intent().putExtra(ApprovalActivity.class.getName(), type);
        return Robolectric.buildActivity(ApprovalActivity.class, intent).setup().get();
    }

    /**
     * Taps approve or veto on a row, enters the remark and confirms.
     */
    private static void decide(FragmentActivity activity, View button, String remark) {
        button.performClick();
        // The editor must be showing before its text field can be filled and confirmed.
        await(() -> editor(activity) != null && editor(activity).isShow());
        EditorDialog editor = editor(activity);
        ((TextView) editor.requireDialog().findViewById(R.id.editor)).setText(remark);
        editor.requireDialog().findViewById(R.id.confirm).performClick();
    }

    private static EditorDialog editor(FragmentActivity activity) {
        // The editor is a child fragment of the container's fragment, so the activity's own
        // manager would not find it.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return (EditorDialog) fragment.getChildFragmentManager().findFragmentByTag("editor");
    }

    private static RecyclerView list(FragmentActivity activity) {
        // The list always comes from whatever fragment is in the container now, so after a tab
        // change a new call returns the new list.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return fragment.requireView().findViewById(R.id.recycler_view);
    }

    private static OpenCount count() {
        // Reads the approval counts from the server directly, apart from any screen.
        return ((CountMsgResp) call(l -> Cheoa.getSession().countForApproval(l))).getData();
    }

    /**
     * Picks the report's range, days first to last of the month (from 0), as the calendar does.
     */
    private static void range(FloatToolbarActivity<?> report, int year, int month, int first, int last) {
        // the answer for this month first
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Two day changes mark the range's start and end, and confirm applies it, which starts the
        // reload that callers wait for.
        click(report, R.id.date_layout);
        await(() -> report.getSupportFragmentManager().findFragmentByTag("calendar") != null);
        CalendarDialog calendar = (CalendarDialog) report.getSupportFragmentManager().findFragmentByTag("calendar");
        CalendarView view = calendar.requireDialog().findViewById(R.id.calendar);
        // The month is counted from 0, as CalendarView passes it.
        calendar.onSelectedDayChange(view, year, month, first);
        calendar.onSelectedDayChange(view, year, month, last);
        calendar.requireDialog().findViewById(R.id.confirm).performClick();
    }

    private static void addRepair(Activity order, String name, String workFee, String price, String quantity) {
        type(order, R.id.repair_name, name);
        type(order, R.id.work_fee, workFee);
        type(order, R.id.price, price);
        type(order, R.id.quantity, quantity);
        // Each add reads the four fields as they stand, and an empty work fee is accepted.
        click(order, R.id.add);
    }

    /**
     * The row view of that data position, once the list has laid it out.
     */
    private static View row(RecyclerView list, int position) {
        // The position counts data only, and header layouts shift it. With one header, data 0 is
        // adapter 1 and -1 is the header.
        int at = position + ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        await(() -> {
            // Measuring and layout are redone on each try, because
            // findViewHolderForAdapterPosition returns null until the row is laid out. The 4000 px
            // height lets more rows be laid out at once.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return list.findViewHolderForAdapterPosition(at) != null;
        });
        return list.findViewHolderForAdapterPosition(at).itemView;
    }
}
