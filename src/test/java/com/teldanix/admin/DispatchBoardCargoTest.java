/*
 * Drives the scheduling screens in Robolectric and checks each against the server seeded for the
 * tests. A login runs before every test, a screen is started from an explicit intent, and the test
 * waits for its server-backed load before acting on it. Child screens are never launched by the
 * framework: the test reads the intent the parent started, starts that screen itself, and later
 * hands the result back. What a screen stored is checked by calling the API session directly
 * through cargo and goods. Where the number of requests matters, the server's call log is counted
 * with listCalls.
 */
package com.teldanix.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teldanix.admin.activity.MainActivity;
import com.teldanix.admin.activity.ScanQRCodeActivity;
import com.teldanix.admin.activity.SchOrderActivity;
import com.teldanix.admin.activity.SchedulingCargoActivity;
import com.teldanix.admin.activity.SchedulingCargoAddActivity;
import com.teldanix.admin.activity.SchedulingCargoDriverActivity;
import com.teldanix.admin.activity.SchedulingCargoGoodsDetailActivity;
import com.teldanix.admin.activity.SchedulingCargoGoodsEditorActivity;
import com.teldanix.admin.activity.SchedulingCargoGoodsListActivity;
import com.teldanix.admin.activity.SchedulingDriverActivity;
import com.teldanix.admin.activity.SchedulingOrderTypeActivity;
import com.teldanix.admin.activity.SchedulingReportActivity;
import com.teldanix.admin.activity.SchedulingTaskActivity;
import com.teldanix.admin.activity.SchedulingTaskDetailActivity;
import com.teldanix.admin.activity.SchedulingTaskSearchActivity;
import com.teldanix.admin.adapter.SchOrderAdapter;
import com.teldanix.admin.adapter.SchedulingTaskAdapter;
import com.teldanix.admin.dialog.BaseDialog;
import com.teldanix.admin.dialog.CalendarDialog;
import com.teldanix.admin.utils.Constants;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddGoodsTaskMultiReq;
import com.work.api.open.model.GetGoodFromIdReq;
import com.work.api.open.model.GetGoodFromIdResp;
import com.work.api.open.model.ListGoodsReq;
import com.work.api.open.model.ListGoodsResp;
import com.work.api.open.model.SpliceGoodsReq;
import com.work.api.open.model.client.OpenDriver;
import com.work.api.open.model.client.OpenGoods;
import com.work.api.open.model.client.OpenOrder;
import com.work.api.open.model.client.OpenOrderType;
import com.work.api.open.model.client.OpenScheduling;
import com.work.api.open.model.client.OpenSchedulingReport;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The dispatch board with its search and report, the cargo board with its order, goods and cargo
 * task screens, and the schedule orders, against the seeded company: on 2026-03-10 task 1 (Alice
 * Wong, Li Wei and A12345, not notified), the cargo order 1 with Floor tiles (10 pcs, 500 kg,
 * waiting) and Paint drums (given to cargo task 2 of Zhang Hua and B67890); task 2 completed on
 * 03-08, task 3 (Bob Lee) without driver on 03-12.
 */
public class DispatchBoardCargoTest extends AppTest {

    /**
     * Each test begins from a fresh login, and every screen below is opened only after it.
     */
    @Before
    public void logInAdmin() {
        logIn();
    }

    /**
     * Builds an explicit intent and puts the string under the class's simple name. For example,
     * start(SchedulingCargoGoodsEditorActivity.class, "1") puts "1" under the key
     * "SchedulingCargoGoodsEditorActivity", the same kind of key the tests read back with
     * getStringExtra.
     */
    private static <T extends Activity> T start(Class<T> cls, String extra) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(cls.getSimpleName(), extra));
    }

    /** Starts the screen the parent started and checks that it is the one expected. */
    private static <T extends Activity> T child(Activity parent, Class<T> cls, Intent[] started) {
        // The one-element array acts as an out-parameter, so the caller keeps the intent for the
        // later back call.
        started[0] = awaitStarted(parent);
        // The class name is compared before starting, so a wrong launch fails as a plain mismatch
        // rather than as an error inside start.
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return start(cls, started[0]);
    }

    /**
     * The parent is only given the child's result once the child has closed itself, for example
     * after a submit.
     */
    private static void backFinished(Activity child, Activity parent, Intent started) {
        await(child::isFinishing);
        back(child, parent, started);
    }

    /**
     * A RecyclerView creates and binds its row holders only while it is laid out. A fixed, exact
     * 1080 by 4000 pixel pass gives room for every row of these short lists, so
     * findViewHolderForAdapterPosition can find them.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** The row view of the data position (the header, where there is one, is not counted). */
    private static View row(RecyclerView list, int position) {
        // Layout comes first, or the holders asked for below may not exist yet.
        layout(list);
        // Header views take the first adapter positions. With one header, data position 0 is
        // adapter position 1; without this shift the header view would be returned.
        int headers = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        // The holder is null for a position that was never laid out, so asking for a missing row
        // throws here.
        return list.findViewHolderForAdapterPosition(position + headers).itemView;
    }

    /** Picks the option of the dialog's list at the position. */
    private static void option(AppCompatActivity activity, String tag, int position) {
        // The tag finds the dialog, its recycler_view lists the options, and clicking the row view
        // fires the adapter's item click.
        row(dialog(activity, tag, R.id.recycler_view).findViewById(R.id.recycler_view), position).performClick();
    }

    /**
     * Waits until the screen's load is answered (its progress is gone): the calls run side by
     * side, so a later step must not race an earlier one's answer.
     */
    private static void settle() {
        // Having no dialog at all also counts as settled, so this returns at once on screens that
        // never showed a progress dialog.
        await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Picks a day in the board's calendar and waits for its tasks. */
    private static void day(AppCompatActivity activity, int year, int month, int day) {
        // The day picker opens as a dialog tagged "calendar".
        activity.findViewById(R.id.select_date).performClick();
        BaseDialog calendar = dialog(activity, "calendar", R.id.calendar);
        ((CalendarDialog) calendar).onSelectedDayChange(calendar.findViewById(R.id.calendar), year, month - 1, day);
        // Choosing a day starts a reload; waiting for it keeps the next step from reading the
        // previous day's rows.
        settle();
    }

    /** Picks a range in a calendar that takes two days and a confirm. */
    private static void range(AppCompatActivity activity, String tag, String from, String to) {
        CalendarDialog calendar = (CalendarDialog) dialog(activity, tag, R.id.calendar);
        CalendarView view = calendar.findViewById(R.id.calendar);
        // The first call sets the start of the range and the second sets its end; neither applies
        // until confirm is clicked.
        for (String date : new String[]{from, to}) {
            LocalDate d = LocalDate.parse(date);
            // getMonthValue is 1-based, so month 3 in the text is passed on as 2.
            calendar.onSelectedDayChange(view, d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        }
        calendar.findViewById(R.id.confirm).performClick();
    }

    /** The goods (or with taskType the orders or cargo tasks) of 2026-03-10 as the server lists them. */
    private static List<OpenScheduling> cargo(int taskType) {
        // The range covers exactly one day, the day the board tests pick.
        ListGoodsReq req = new ListGoodsReq();
        req.setFromDate("2026-03-10");
        req.setToDate("2026-03-10");
        req.setTaskType(taskType);
        // Both calls are read as ListGoodsResp. The request goes straight to the API session, so
        // it shows what the server stored and not what a screen shows.
        return ((ListGoodsResp) call(l -> {
            // A taskType of 0 lists the goods; any other value lists tasks of that type, and the
            // tests pass 2 for cargo tasks.
            if (taskType == 0) Cheoa.getSession().listGoods(req, l);
            else Cheoa.getSession().listGoodsTask(req, l);
        })).getData();
    }

    private static OpenScheduling goods(String name) {
        // Returns the first goods with that exact name, or null when none is listed; the delete
        // test relies on the null. Each call makes a fresh list request.
        for (OpenScheduling goods : cargo(0)) if (goods.getGoodsName().equals(name)) return goods;
        return null;
    }

    /** The list calls the server has served since the count of calls given. */
    private List<String> listCalls(int since) {
        // since is a count of calls taken before the action being checked. The subList keeps only
        // the calls served after it, and only names beginning with "list" are kept, so add or
        // update calls are not counted. For example, a log that grew from 12 to 14 calls, one of
        // them listGoodsTask, yields just ["listGoodsTask"].
        List<String> served = server.calls();
        List<String> calls = new ArrayList<>();
        for (String call : served.subList(since, served.size())) if (call.startsWith("list")) calls.add(call);
        return calls;
    }

    @Test
    public void theBoardListsTheDaysTasksWithTheCountFilteredByStatusAndMovesToAnotherDay() {
        // The cast selects the Intent overload; a bare null would match both start(Class, String)
        // and start(Class, Intent) and would not compile.
        SchedulingTaskActivity board = start(SchedulingTaskActivity.class, (Intent) null);
        // Waits for the first load so the day picked next does not race it.
        settle();
        RecyclerView list = board.getRecyclerView();
        day(board, 2026, 3, 10);
        await(() -> rows(list, OpenScheduling::getContactsName).equals(List.of("Alice Wong")));
        await(() -> text(board, R.id.task_count).equals("1 tasks on this day"));
        // row lays the list out before the first row's buttons and nested driver list are read.
        View task = row(list, 0);
        assertEquals("Notify the driver", text(task, R.id.btn_l));
        assertEquals(List.of("Li Wei"), rows(task.findViewById(R.id.driver_view), OpenDriver::getDriverName));

        board.findViewById(R.id.scheduling_status_value).performClick();
        // The value text is checked to read "Completed" after this pick, and no task of the chosen
        // day has that status, so the count drops to zero.
        option(board, "status", 7);
        await(() -> text(board, R.id.task_count).equals("0 tasks on this day"));
        assertEquals("Completed", text(board, R.id.scheduling_status_value));
        assertTrue(rows(list, OpenScheduling::getContactsName).isEmpty());

        board.findViewById(R.id.scheduling_status_value).performClick();
        // Option 0 is picked again before the tab switch; settle waits for that reload, so the
        // later day's rows are not overwritten by a late answer.
        option(board, "status", 0);
        settle();
        // the tabs run from the day before the chosen one: the fourth is 03-12
        ((TabLayout) board.findViewById(R.id.tab_layout)).getTabAt(3).select();
        await(() -> rows(list, OpenScheduling::getContactsName).equals(List.of("Bob Lee")));
        await(() -> text(board, R.id.task_count).equals("1 tasks on this day"));
        // A task with no driver is marked in its status title.
        assertEquals("No driver", text(row(list, 0), R.id.title_status));
    }

    @Test
    public void theBoardSortsTheDaysTasksByDriverAndByVehicle() {
        SchedulingTaskActivity board = start(SchedulingTaskActivity.class, (Intent) null);
        settle();
        RecyclerView list = board.getRecyclerView();
        day(board, 2026, 3, 10);
        // Waiting for the day's single task makes sure the load has finished before the grouping
        // buttons are pressed.
        await(() -> rows(list, OpenScheduling::getContactsName).size() == 1);

        // Grouped by driver, each row is a driver with a nested list of its tasks. A driver
        // without a task that day still gets a row, and its nested list is empty.
        board.findViewById(R.id.scheduling_driver).performClick();
        await(() -> rows(list, OpenScheduling::getDriverName).equals(List.of("Li Wei", "Zhang Hua", "Wang Gang")));
        RecyclerView liWei = row(list, 0).findViewById(R.id.recycler_view);
        assertEquals(List.of("Shanghai Hongqiao Railway Station - Yangshan Deep-Water Port"),
                rows(liWei, (OpenScheduling s) -> s.getStartStop() + " - " + s.getEndStop()));
        assertEquals(0, ((RecyclerView) row(list, 1).findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // Grouped by vehicle, the rows become the plates, and the first plate's nested list holds
        // the one task of the day.
        board.findViewById(R.id.scheduling_vehicle).performClick();
        await(() -> rows(list, OpenScheduling::getPlateNo).equals(List.of("A12345", "B67890")));
        assertEquals(1, ((RecyclerView) row(list, 0).findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("Li Wei", rows(list, OpenScheduling::getDriverName).get(0));

        // on 03-12 the task without driver has a row of its own
        board.findViewById(R.id.scheduling_driver).performClick();
        // Switching the grouping back starts a reload that must finish before the day changes.
        settle();
        day(board, 2026, 3, 12);
        // Four driver rows are listed; the last has an empty id and is the group of tasks with no
        // driver.
        await(() -> rows(list, OpenScheduling::getId).equals(List.of("1", "2", "3", "")));
        assertEquals("No driver", text(row(list, 3), R.id.driver_name));
        // The nested row is clicked, not the group row; it opens the task detail with the task id
        // under the detail screen's simple-name key.
        row(((RecyclerView) row(list, 3).findViewById(R.id.recycler_view)), 0).performClick();
        Intent detail = awaitStarted(board);
        assertEquals(SchedulingTaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra(SchedulingTaskDetailActivity.class.getSimpleName()));
    }

    @Test
    public void searchFindsTasksByKeywordInTheDateRange() {
        SchedulingTaskActivity board = start(SchedulingTaskActivity.class, (Intent) null);
        settle();
        // The tabs start one day before the chosen day, so the board is ready once tab 1, the
        // current day, is selected.
        await(() -> ((TabLayout) board.findViewById(R.id.tab_layout)).getSelectedTabPosition() == 1);
        board.findViewById(R.id.search).performClick();
        Intent[] started = new Intent[1];
        SchedulingTaskSearchActivity search = child(board, SchedulingTaskSearchActivity.class, started);
        // The search screen opens on the current date.
        assertEquals(LocalDate.now().toString(), text(search, R.id.s_date));
        RecyclerView list = search.getRecyclerView();

        search.findViewById(R.id.select_date_layout).performClick();
        range(search, "calendar", "2026-03-08", "2026-03-12");
        ((TextView) search.findViewById(R.id.search)).setText("bolt");
        await(() -> rows(list, OpenScheduling::getId).equals(List.of("3")));

        // a driver's name finds his tasks of the range
        ((TextView) search.findViewById(R.id.search)).setText("Li Wei");
        // The ids are expected in this order, as the reply to this keyword and range returns them.
        await(() -> rows(list, OpenScheduling::getId).equals(List.of("2", "1")));
        search.findViewById(R.id.select_date_layout).performClick();
        range(search, "calendar", "2026-03-10", "2026-03-10");
        // Narrowing the range to a single day leaves only the task of that day.
        await(() -> rows(list, OpenScheduling::getId).equals(List.of("1")));
        row(list, 0).performClick();
        assertEquals("1", awaitStarted(search).getStringExtra(SchedulingTaskDetailActivity.class.getSimpleName()));

        // the keyword cleared while a search is pending: its late reply doesn't fill the list
        search.findViewById(R.id.select_date_layout).performClick();
        range(search, "calendar", "2026-03-08", "2026-03-12");
        ((TextView) search.findViewById(R.id.search)).setText("");
        // Waits for the pending reply to arrive, so the empty list is checked after it and not
        // before it.
        settle();
        assertTrue(rows(list, OpenScheduling::getId).isEmpty());
    }

    @Test
    public void backFromTheBoardOpenedAloneStartsTheMainScreen() {
        SchedulingTaskActivity board = start(SchedulingTaskActivity.class, (Intent) null);
        settle();
        // The board was started with no intent and no parent screen; back then starts the main
        // screen and closes the board.
        board.onBackPressed();
        assertEquals(MainActivity.class.getName(), awaitStarted(board).getComponent().getClassName());
        assertTrue(board.isFinishing());
    }

    @Test
    public void theReportCountsTheStoredTasksOfTheRange() {
        SchedulingReportActivity report = start(SchedulingReportActivity.class, (Intent) null);
        report.findViewById(R.id.date_layout).performClick();
        // The report asks for the range only after confirm in the range dialog.
        range(report, "calendar", "2026-03-01", "2026-03-31");
        // by driver: Li Wei's task 1 waits, his task 2 is completed; task 3 has no driver
        await(() -> "33.33%".equals(text(report, R.id.scheduling)));
        assertEquals("3", text(report, R.id.no_driver));
        assertEquals("2", text(report, R.id.no_notice));
        assertEquals("1", text(report, R.id.executed));
        List<String> rows = new ArrayList<>();
        for (OpenSchedulingReport row : report.getAdapter().getData()) rows.add(row.getName() + " " + row.getExecuted() + "/" + row.getTotal());
        // The row named "-" collects the tasks that have no driver: none executed out of one.
        assertEquals(List.of("Li Wei 1/2", "- 0/1"), rows);

        report.findViewById(R.id.report_type).performClick();
        // Option 2 switches the report type. The same fields then hold other counts, so the
        // changed label is awaited before they are read.
        option(report, "report", 2);
        await(() -> "No driver".equals(text(report, R.id.label_no_driver)));
        assertEquals("3", text(report, R.id.scheduling));
        assertEquals("1", text(report, R.id.no_driver));
        assertEquals("1", text(report, R.id.no_notice));
        assertEquals("1", text(report, R.id.executed));
        rows.clear();
        for (OpenSchedulingReport row : report.getAdapter().getData()) rows.add(row.getName() + " " + row.getTotal());
        // In this type each row is one date with its task count.
        assertEquals(List.of("2026-03-08 1", "2026-03-10 1", "2026-03-12 1"), rows);
    }

    @Test
    public void aCargoOrderIsAddedWithItsGoodsAndListedWithThem() {
        SchedulingCargoActivity cargo = start(SchedulingCargoActivity.class, (Intent) null);
        settle();
        // The add screen is opened from the board's option menu.
        menu(cargo, R.string.label_cargo_add);
        Intent[] started = new Intent[1];
        SchedulingCargoAddActivity add = child(cargo, SchedulingCargoAddActivity.class, started);
        type(add, R.id.customer_name, "Bolt Retail");
        type(add, R.id.contacts_name, "Bob Lee");
        type(add, R.id.contact_phone, "13811110002");
        type(add, R.id.goods_name, "Shelves");
        type(add, R.id.goods_quantity, "6");
        click(add, R.id.add_goods);
        // Only the name and quantity are filled at this point, so adding the goods is refused with
        // the toast checked here.
        assertEquals(add.getString(R.string.toast_goods_error_fail_single), ShadowToast.getTextOfLatestToast());
        // Every field is filled for each of the two goods, and each add appends one view to
        // goods_layout.
        for (String[] goods : new String[][]{{"Shelves", "6", "Flat pack", "90"}, {"Lamps", "20", "Box", "40"}}) {
            type(add, R.id.goods_name, goods[0]);
            type(add, R.id.goods_quantity, goods[1]);
            type(add, R.id.goods_spec, goods[2]);
            type(add, R.id.goods_weight, goods[3]);
            type(add, R.id.start_point, "Gate 3");
            type(add, R.id.end_point, "Bolt store");
            click(add, R.id.add_goods);
        }
        assertEquals(2, ((ViewGroup) add.findViewById(R.id.goods_layout)).getChildCount());
        click(add, R.id.submit);
        await(add::isFinishing);
        // The count is taken after the add screen has finished but before returning, so listCalls
        // counts only the requests made by the board's reload.
        int sent = server.calls().size();
        back(add, cargo, started[0]);

        // back on the board the orders are shown: the new one is today's; one list call loads
        // them, and a later tab switch loads only its own list
        RecyclerView list = cargo.getRecyclerView();
        await(() -> rows(list, OpenScheduling::getCustomerName).equals(List.of("Bolt Retail")));
        // Returning reloads the board with exactly one list request, the cargo task list, and no
        // goods list.
        assertEquals(List.of("listGoodsTask"), listCalls(sent));
        sent = server.calls().size();
        cargo.findViewById(R.id.scheduling_goods).performClick();
        await(() -> rows(list, OpenScheduling::getGoodsName).equals(List.of("Shelves", "Lamps")));
        // Switching to the goods tab makes only its own list request.
        assertEquals(List.of("listGoods"), listCalls(sent));
        cargo.findViewById(R.id.scheduling_order).performClick();
        await(() -> rows(list, OpenScheduling::getCustomerName).equals(List.of("Bolt Retail")));
        View order = row(list, 0);
        // Both goods of the new order are counted as not yet picked.
        assertEquals("2", text(order, R.id.not_picked_count));
        assertEquals("Not notified", text(order, R.id.title_status));
        // The left button of an order row opens the list of that order's goods.
        order.findViewById(R.id.btn_l_layout).performClick();
        SchedulingCargoGoodsListActivity goods = child(cargo, SchedulingCargoGoodsListActivity.class, started);
        await(() -> rows(goods.getRecyclerView(), OpenGoods::getGoodsName).equals(List.of("Shelves", "Lamps")));
        // The second goods shows its quantity of 20 and weight of 40 with their units.
        assertEquals("20 pcs, 40 kg", text(row(goods.getRecyclerView(), 1), R.id.goods_quantity_weight));
    }

    @Test
    public void chosenGoodsAreGivenToADriverAsACargoTask() {
        SchedulingCargoActivity cargo = start(SchedulingCargoActivity.class, (Intent) null);
        settle();
        RecyclerView list = cargo.getRecyclerView();
        day(cargo, 2026, 3, 10);
        cargo.findViewById(R.id.scheduling_goods).performClick();
        await(() -> rows(list, OpenScheduling::getGoodsName).equals(List.of("Floor tiles", "Paint drums")));
        // The second goods already carries a driver from the cargo task it was given to.
        assertEquals("Zhang Hua", rows(row(list, 1).findViewById(R.id.driver_view), OpenDriver::getDriverName).get(0));

        // This menu item turns on the check boxes used to choose goods.
        menu(cargo, R.string.label_cargo_driver);
        CheckBox drums = row(list, 1).findViewById(R.id.checked);
        drums.performClick();
        // Goods that already have a driver can't be chosen: the box stays unchecked and a toast
        // explains why.
        assertFalse(drums.isChecked());
        assertEquals(cargo.getString(R.string.toast_goods_select_error), ShadowToast.getTextOfLatestToast());
        row(list, 0).findViewById(R.id.checked).performClick();
        // The selection is copied because the board empties its own list right after starting the
        // next screen.
        List<OpenScheduling> chosen = new ArrayList<>(((SchedulingTaskAdapter) list.getAdapter()).getSelectData());
        click(cargo, R.id.confirm);

        // a device copies the extras as the screen starts; here the intent keeps the board's
        // selection list, which the board empties right after
        Intent[] started = {awaitStarted(cargo)};
        assertEquals(SchedulingCargoDriverActivity.class.getName(), started[0].getComponent().getClassName());
        started[0].putExtra(SchedulingCargoDriverActivity.class.getSimpleName(), (Serializable) chosen);
        SchedulingCargoDriverActivity give = start(SchedulingCargoDriverActivity.class, started[0]);
        // The remark names the chosen goods with its code.
        assertEquals("Goods: Floor tiles(690100001)", text(give, R.id.goods_remark));
        // Waits for the notice template to load before submitting.
        await(() -> "Standard notice".equals(text(give, R.id.sms_modal)));
        click(give, R.id.submit);
        // Submitting with no driver chosen is refused with a toast.
        assertEquals(give.getString(R.string.toast_goods_select_driver), ShadowToast.getTextOfLatestToast());
        give.findViewById(R.id.add_driver_vehicle_layout).performClick();
        Intent pick = awaitStarted(give);
        assertEquals(SchedulingDriverActivity.class.getName(), pick.getComponent().getClassName());
        OpenDriver driver = new OpenDriver();
        driver.setId("1");
        driver.setDriverName("Li Wei");
        driver.setVehicleId("1");
        // receiveResult delivers the picked driver as if the driver screen had returned RESULT_OK
        // with the driver under its simple-name key.
        shadowOf(give).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(SchedulingDriverActivity.class.getSimpleName(), driver));
        type(give, R.id.s_date, "2026-03-10");
        type(give, R.id.e_date, "2026-03-10");
        click(give, R.id.submit);
        backFinished(give, cargo, started[0]);

        // Reads the stored cargo tasks straight from the server; the new task is the second one
        // listed.
        OpenScheduling task = cargo(2).get(1);
        assertEquals("C202603104", task.getTaskNumber());
        assertEquals("1", task.getNoticeId());
        assertEquals(List.of("Li Wei"), names(task.getSons(), OpenDriver::getDriverName));
        // One goods is attached to the new task and it is not yet picked.
        assertEquals(1, task.getNotPickedCount());
        // The goods status the server stores after the tiles are given to a driver is checked
        // here.
        assertEquals(2, goods("Floor tiles").getGoodsStatus());
        // the board reloads: the tiles now go with Li Wei
        await(() -> rows(list, OpenScheduling::getDriverName).equals(List.of("Li Wei", "Zhang Hua")));

        // goods already given can't be given again
        AddGoodsTaskMultiReq req = new AddGoodsTaskMultiReq();
        req.setTaskType(2);
        req.setGoodsId("1");
        req.setDriverId("2");
        // The server itself refuses to give the same goods a second time and answers with this
        // message.
        assertEquals("Floor tiles is already given to a driver", call(l -> Cheoa.getSession().addGoodsTask(req, l)).getMessage());
    }

    @Test
    public void aCargoTaskIsNotifiedThenCompletedWithItsGoods() {
        SchedulingCargoActivity cargo = start(SchedulingCargoActivity.class, (Intent) null);
        settle();
        RecyclerView list = cargo.getRecyclerView();
        day(cargo, 2026, 3, 10);
        // Only one cargo task exists on that day.
        await(() -> rows(list, OpenScheduling::getTaskNumber).equals(List.of("C202603102")));
        View task = row(list, 0);
        assertEquals("0", text(task, R.id.picked_count));
        assertEquals("1", text(task, R.id.not_picked_count));
        // The left button asks for confirmation in the dialog tagged "update_task" before it
        // changes the task.
        task.findViewById(R.id.btn_l_layout).performClick();
        confirm(cargo, "update_task");
        await(() -> rows(list, (OpenScheduling s) -> String.valueOf(s.getTaskStatus())).equals(List.of("2")));
        // Changing the task also changes the status stored on its goods, read straight from the
        // server.
        assertEquals(4, goods("Paint drums").getGoodsStatus());
        task = row(list, 0);
        assertEquals("Driver notified", text(task, R.id.btn_l));
        // The second button also goes through the "update_task" confirmation.
        task.findViewById(R.id.btn_s_layout).performClick();
        confirm(cargo, "update_task");
        await(() -> rows(list, (OpenScheduling s) -> String.valueOf(s.getTaskStatus())).equals(List.of("8")));
        assertEquals(64, goods("Paint drums").getGoodsStatus());
        task = row(list, 0);
        // After the second change the row shows the done marker, hides its buttons, and counts the
        // goods as picked.
        assertEquals(View.VISIBLE, task.findViewById(R.id.already_task).getVisibility());
        assertEquals(View.GONE, task.findViewById(R.id.btn_layout).getVisibility());
        assertEquals("1", text(task, R.id.picked_count));
    }

    @Test
    public void aCargoTaskIsEditedFromItsRow() {
        SchedulingCargoActivity cargo = start(SchedulingCargoActivity.class, (Intent) null);
        settle();
        RecyclerView list = cargo.getRecyclerView();
        day(cargo, 2026, 3, 10);
        await(() -> rows(list, OpenScheduling::getTaskNumber).size() == 1);
        // The right button of a cargo task row opens the same driver screen, this time for
        // editing.
        row(list, 0).findViewById(R.id.btn_r_layout).performClick();
        Intent[] started = new Intent[1];
        SchedulingCargoDriverActivity edit = child(cargo, SchedulingCargoDriverActivity.class, started);
        await(() -> "Goods: Paint drums".equals(text(edit, R.id.goods_remark)));
        assertEquals("Edit cargo task", text(edit, R.id.title_name));
        // The start time shown comes from the stored task.
        assertEquals("08:00", text(edit, R.id.s_time));
        RecyclerView drivers = edit.findViewById(R.id.driver_vehicle_view);
        assertEquals(List.of("Zhang Hua"), rows(drivers, OpenDriver::getDriverName));
        type(edit, R.id.e_time, "20:00");
        type(edit, R.id.remark, "Back door");
        click(edit, R.id.submit);
        backFinished(edit, cargo, started[0]);
        // The edited task is read back from the server; the driver list is checked to be unchanged
        // by the edit.
        OpenScheduling task = cargo(2).get(0);
        assertEquals("20:00", task.getEndTime());
        assertEquals("Back door", task.getRemark());
        assertEquals(List.of("Zhang Hua"), names(task.getSons(), OpenDriver::getDriverName));
    }

    @Test
    public void aGoodsRecordIsEditedWithTheScannedCode() {
        // The goods id "1" is passed under the editor's simple-name key.
        SchedulingCargoGoodsEditorActivity editor = start(SchedulingCargoGoodsEditorActivity.class, "1");
        await(() -> "Floor tiles".equals(text(editor, R.id.goods_name)));
        assertEquals("Alice Wong", text(editor, R.id.contacts_name));
        // The fee shown matches 0.8 per unit of the stored weight of 500.
        assertEquals("400.00", text(editor, R.id.job_fee));

        click(editor, R.id.scan_code);
        Intent[] started = new Intent[1];
        ScanQRCodeActivity scan = child(editor, ScanQRCodeActivity.class, started);
        // The code is typed into the scan screen's field, and confirm returns it to the editor.
        type(scan, R.id.code, "690100099");
        click(scan, R.id.confirm);
        backFinished(scan, editor, started[0]);
        assertEquals("690100099", text(editor, R.id.goods_code));

        type(editor, R.id.goods_weight, "600");
        // Changing the weight to 600 updates the fee at once: 600 times 0.8 gives 480.00, as 500
        // gave 400.00.
        assertEquals("480.00", text(editor, R.id.job_fee));

        // the order types of goods, also when the list is pulled down again
        click(editor, R.id.order_type);
        SchedulingOrderTypeActivity types = child(editor, SchedulingOrderTypeActivity.class, started);
        RecyclerView typeList = types.getRecyclerView();
        await(() -> rows(typeList, OpenOrderType::getTypeName).equals(List.of("Pallet goods")));
        ((BaseQuickAdapter<?, ?>) typeList.getAdapter()).setNewData(null);
        types.doPullRefreshing();
        await(() -> !rows(typeList, OpenOrderType::getTypeName).isEmpty());
        assertEquals(List.of("Pallet goods"), rows(typeList, OpenOrderType::getTypeName));
        // Clicking a type returns it to the editor and closes the type screen.
        row(typeList, 0).performClick();
        backFinished(types, editor, started[0]);
        assertEquals("Pallet goods", text(editor, R.id.order_type));
        type(editor, R.id.goods_quantity, "");
        click(editor, R.id.submit);
        // With the quantity empty, submit is refused with the same toast the add screen uses.
        assertEquals(editor.getString(R.string.toast_goods_error_fail_single), ShadowToast.getTextOfLatestToast());
        type(editor, R.id.goods_quantity, "12");
        click(editor, R.id.submit);
        await(editor::isFinishing);
        // ReloadCode is the result the editor sets, which tells the screen that opened it to
        // reload.
        assertEquals(Constants.ReloadCode, shadowOf(editor).getResultCode());
        GetGoodFromIdReq req = new GetGoodFromIdReq();
        req.setId("1");
        // The stored goods are read back from the server to confirm that the edits were saved.
        OpenGoods tiles = ((GetGoodFromIdResp) call(l -> Cheoa.getSession().getGoodsFromId(req, l))).getData();
        assertEquals("690100099", tiles.getGoodsCode());
        assertEquals("12", tiles.getQuantity());
        assertEquals("480.00", tiles.getJobFee());
        assertEquals("Pallet goods", tiles.getOrderType());
        assertEquals("Flight number", tiles.getOpenExtend().getCustomize().get(0).getName());
    }

    @Test
    public void aGoodsRecordIsSplitIntoPartsOfItsQuantity() {
        SchedulingCargoActivity cargo = start(SchedulingCargoActivity.class, (Intent) null);
        settle();
        RecyclerView list = cargo.getRecyclerView();
        day(cargo, 2026, 3, 10);
        cargo.findViewById(R.id.scheduling_goods).performClick();
        await(() -> rows(list, OpenScheduling::getGoodsName).size() == 2);
        // The second button of a goods row opens the split dialog, which is found by its tag and
        // its number field.
        row(list, 0).findViewById(R.id.btn_s_layout).performClick();
        BaseDialog splice = dialog(cargo, "'splice'", R.id.number);
        ((TextView) splice.findViewById(R.id.number)).setText("2");
        // Typing 2 makes the remark show three parts that add up to the quantity of 10: 3, 3 and
        // 4.
        assertEquals("Parts: 3件/3件/4件", ((TextView) splice.findViewById(R.id.index_remark)).getText().toString());
        splice.findViewById(R.id.confirm).performClick();
        await(() -> rows(list, OpenScheduling::getQuantity).equals(List.of("3", "4", "3", "4")));
        List<String> parts = new ArrayList<>();
        for (OpenScheduling goods : cargo(0)) {
            if (goods.getGoodsName().equals("Floor tiles")) parts.add(goods.getQuantity() + "/" + goods.getWeight());
        }
        // The weight of 500 is split in proportion to the quantities: 500 × 3/10 = 150.00 and 500
        // × 4/10 = 200.00.
        assertEquals(List.of("3/150.00", "3/150.00", "4/200.00"), parts);

        // parts that don't add up to the quantity are refused
        SpliceGoodsReq req = new SpliceGoodsReq();
        req.setId("2");
        req.setIndex("1,1");
        // The parts "1,1" add up to 2, not to the quantity of 4, so the server refuses them.
        assertEquals("the parts must add up to the quantity 4", call(l -> Cheoa.getSession().spliceGoods(req, l)).getMessage());
    }

    @Test
    public void aGoodsRecordIsShownAndDeletedFromItsDetail() {
        SchedulingCargoGoodsDetailActivity detail = start(SchedulingCargoGoodsDetailActivity.class, "2");
        await(() -> "Paint drums".equals(text(detail, R.id.goods_name)));
        assertEquals("Alice Wong", text(detail, R.id.contacts_name));
        assertEquals("4", text(detail, R.id.goods_quantity));
        menu(detail, R.string.label_delete);
        // The delete asks for confirmation in the dialog tagged "remove".
        confirm(detail, "remove");
        await(detail::isFinishing);
        assertEquals(Constants.ReloadCode, shadowOf(detail).getResultCode());
        // goods returns null because no listed goods has that name any more.
        assertNull(goods("Paint drums"));
    }

    @Test
    public void goodsOrACargoTaskThatFailedToLoadAreNeitherChangedNorDeleted() {
        // there are no goods 9 and no cargo task 9: each screen's load fails
        SchedulingCargoGoodsDetailActivity detail = start(SchedulingCargoGoodsDetailActivity.class, "9");
        // Waits for the failing load to finish before the menu is used.
        settle();
        menu(detail, R.string.label_editor);
        assertEquals(detail.getString(R.string.toast_menu_editor_fail), ShadowToast.getTextOfLatestToast());
        // No editor is started for goods that never loaded.
        assertNull(shadowOf(detail).getNextStartedActivity());

        SchedulingCargoGoodsEditorActivity editor = start(SchedulingCargoGoodsEditorActivity.class, "9");
        settle();
        // Every field the editor checks is filled, so the refusal below comes from the failed load
        // and not from a missing field.
        type(editor, R.id.goods_name, "Shelves");
        type(editor, R.id.goods_quantity, "6");
        type(editor, R.id.goods_spec, "Flat pack");
        type(editor, R.id.start_point, "Gate 3");
        type(editor, R.id.end_point, "Bolt store");
        click(editor, R.id.submit);
        assertEquals(editor.getString(R.string.toast_menu_editor_fail), ShadowToast.getTextOfLatestToast());

        // The cargo task id goes under the key "id" and not under the simple-name key.
        Intent task = new Intent(RuntimeEnvironment.getApplication(), SchedulingCargoDriverActivity.class).putExtra("id", "9");
        SchedulingCargoDriverActivity give = start(SchedulingCargoDriverActivity.class, task);
        settle();
        give.findViewById(R.id.add_driver_vehicle_layout).performClick();
        OpenDriver driver = new OpenDriver();
        driver.setId("1");
        driver.setVehicleId("1");
        // A driver is given back so that submit gets past the check for a chosen driver.
        shadowOf(give).receiveResult(awaitStarted(give), Activity.RESULT_OK, new Intent().putExtra(SchedulingDriverActivity.class.getSimpleName(), driver));
        click(give, R.id.submit);
        assertEquals(give.getString(R.string.toast_menu_editor_fail), ShadowToast.getTextOfLatestToast());
        // The refused screen stays open.
        assertFalse(give.isFinishing());
    }

    @Test
    public void scheduleOrdersListTheCompanysOrdersNewestFirst() {
        SchOrderActivity orders = start(SchOrderActivity.class, (Intent) null);
        RecyclerView list = orders.getRecyclerView();
        // The two orders are expected in this order.
        await(() -> rows(list, OpenOrder::getOrderNo).equals(List.of("SO202603110002", "SO202603090001")));
        View first = row(list, 0);
        assertEquals("Unpaid", text(first, R.id.status));
        // The price is shown with a currency sign and two decimals.
        assertEquals("¥120.00", text(first, R.id.label2));
        // Clicking the order number adds the order to the adapter's selection.
        first.findViewById(R.id.order_no).performClick();
        assertEquals(1, ((SchOrderAdapter) list.getAdapter()).getSelectOrder().size());
        // This label opens the detail of the order's task, passing its id "3".
        first.findViewById(R.id.label4).performClick();
        Intent task = awaitStarted(orders);
        assertEquals(SchedulingTaskDetailActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("3", task.getStringExtra(SchedulingTaskDetailActivity.class.getSimpleName()));
    }
}
