/*
 * Drives the oil card and reminder screens end to end under Robolectric, judging each action by
 * the list rows the screen loads afterwards. Each step starts a screen with start, takes the
 * intent it launched with awaitStarted, starts that child from the captured intent and returns
 * with back, so the parent receives the child's result. The private helpers read rows straight
 * from the BaseQuickAdapter's data, and lay a RecyclerView out at a fixed size before reaching for
 * a row's view, because view holders exist only after layout. Balances and reminder dates are
 * compared as the strings the server returns.
 */
package com.teldanix.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teldanix.admin.activity.BaseActivity;
import com.teldanix.admin.activity.DriverActivity;
import com.teldanix.admin.activity.OilCardActivity;
import com.teldanix.admin.activity.OilCardAddActivity;
import com.teldanix.admin.activity.OilCardAddDetailActivity;
import com.teldanix.admin.activity.OilCardDetailActivity;
import com.teldanix.admin.activity.RemindActivity;
import com.teldanix.admin.activity.RemindAddActivity;
import com.teldanix.admin.activity.RemindDetailActivity;
import com.teldanix.admin.activity.RemindTypeActivity;
import com.teldanix.admin.activity.VehicleActivity;
import com.teldanix.admin.dialog.CalendarDialog;
import com.work.api.open.model.client.OpenOilCard;
import com.work.api.open.model.client.OpenRemind;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.function.Function;

/**
 * Oil cards (add bound to a driver, search, edit, delete; recharge and refuel with their records)
 * and reminders (add with a type and a vehicle, mark done, edit, delete), against the server
 * stand-in's seeded company.
 */
public class OilCardRemindTest extends AppTest {

    /**
     * Runs before every test, so each one begins logged in; the deal records later expect that
     * account to show as Admin.
     */
    @Before
    public void logInAdmin() {
        logIn();
    }

    /**
     * Unchecked because the adapter's element type is not known at runtime, so callers fix T with
     * a type witness such as OilCardRemindTest.<OpenOilCard>items; it throws ClassCastException if
     * the list's adapter is not a BaseQuickAdapter.
     */
    @SuppressWarnings("unchecked")
    private static <T> List<T> items(BaseActivity list) {
        return ((BaseQuickAdapter<T, ?>) list.getRecyclerView().getAdapter()).getData();
    }

    /** The list's row whose text by the function is the value. */
    private static <T> int row(BaseActivity list, Function<T, String> name, String value) {
        // indexOf gives -1 when no row has the value, which money turns into null; with duplicate
        // values the first matching row wins.
        return rows(list, name).indexOf(value);
    }

    /** The view of the list's row, laid out. */
    private static View rowView(RecyclerView list, int position, int id) {
        // Without a measure and layout pass the RecyclerView binds no view holders and
        // findViewHolderForAdapterPosition returns null; the exact 1080 by 1920 size also limits
        // holders to the rows that fit, so a position far down the list would still be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // An id of 0 asks for the whole row, which a plain row tap clicks; any other id picks a
        // child view such as a row's menu or complete button.
        return id == 0 ? item : item.findViewById(id);
    }

    /** Picks the row of the picker the activity opened, and hands it back. */
    private static <T extends BaseActivity> void pickFrom(Activity from, Class<T> picker, int position) {
        Intent started = awaitStarted(from);
        T list = start(picker, started);
        // The picker loads its rows asynchronously, so the click waits until the adapter holds at
        // least position + 1 items; picking position 2 needs three rows.
        await(() -> list.getRecyclerView().getAdapter().getItemCount() > position);
        rowView(list.getRecyclerView(), position, 0).performClick();
        // Tapping a row must finish the picker at once, before back hands its result to the
        // opener.
        assertTrue(list.isFinishing());
        back(list, from, started);
    }

    /** The current balance of the listed card with the number (null while it is not listed). */
    private static String money(OilCardActivity cards, String number) {
        int row = row(cards, OpenOilCard::getCardNumber, number);
        // Returns null rather than throwing while the number is not listed, so it can sit inside
        // await predicates such as "2280.00".equals(money(...)) while a reload is still under way.
        return row < 0 ? null : OilCardRemindTest.<OpenOilCard>items(cards).get(row).getCurMoney();
    }

    @Test
    public void oilCardsAreAddedBoundToADriverFoundEditedAndDeleted() {
        OilCardActivity cards = start(OilCardActivity.class, null);
        // the other company's card is not listed
        await(() -> rows(cards, OpenOilCard::getCardNumber).size() == 3);
        // The card is looked up by number, not by position, since only the row count has been
        // awaited.
        assertEquals("2180.00", money(cards, "1000113300012345"));
        // Row 0's binding object is the bound driver's name, not an id.
        assertEquals("Li Wei", OilCardRemindTest.<OpenOilCard>items(cards).get(0).getBindingObject());

        clickTitleRight(cards);
        Intent started = awaitStarted(cards);
        OilCardAddActivity add = start(OilCardAddActivity.class, started);
        // An empty form is refused first on the card number, so the latest toast is the number
        // hint and the form stays open.
        click(add, R.id.submit);
        assertEquals(add.getString(R.string.hint_oil_card_number), ShadowToast.getTextOfLatestToast());
        type(add, R.id.card_number, "5555000011112222");
        type(add, R.id.card_money, "300");
        type(add, R.id.card_holder, "Wang Gang");
        click(add, R.id.driver_name_plate_no);
        // Row 2 of the driver picker is the third driver; the picked name then shows in the
        // binding field.
        pickFrom(add, DriverActivity.class, 2);
        assertEquals("Zhang Hua", text(add, R.id.driver_name_plate_no));
        click(add, R.id.submit);
        // Submit finishes the form only after the save, so the test waits for finishing before
        // handing the result back, and the list then reloads with four cards.
        await(add::isFinishing);
        back(add, cards, started);
        await(() -> rows(cards, OpenOilCard::getCardNumber).size() == 4);

        // The search keeps this prefix until it is cleared after the delete, so the list stays
        // filtered to the new card through the edit below.
        type(cards, R.id.search, "5555");
        await(() -> rows(cards, OpenOilCard::getCardNumber).equals(List.of("5555000011112222")));
        OpenOilCard card = OilCardRemindTest.<OpenOilCard>items(cards).get(0);
        assertEquals("Zhang Hua", card.getBindingObject());
        // The 300 typed reads back as 300.00, the two-decimal form the server gives balances in.
        assertEquals("300.00", card.getCurMoney());

        // edit: the loaded driver stays until the binding is switched to a vehicle
        rowView(cards.getRecyclerView(), 0, R.id.btn_s_layout).performClick();
        // The row's menu button opens a popup, and its edit entry launches the same add screen in
        // edit mode.
        pickMenu(R.string.label_editor);
        Intent edited = awaitStarted(cards);
        OilCardAddActivity edit = start(OilCardAddActivity.class, edited);
        // The editor fills itself asynchronously; the card number showing marks that load as done.
        await(() -> text(edit, R.id.card_number).equals("5555000011112222"));
        assertEquals(edit.getString(R.string.activity_oilcardeditor), text(edit, R.id.title_name));
        assertEquals("Zhang Hua", text(edit, R.id.driver_name_plate_no));
        click(edit, R.id.oil_binding_type_2);
        // Switching the binding type empties the field, because it now names a vehicle rather than
        // the driver loaded before.
        assertEquals("", text(edit, R.id.driver_name_plate_no));
        click(edit, R.id.driver_name_plate_no);
        // With the vehicle binding the same field opens the vehicle picker, whose first row
        // replaces the driver.
        pickFrom(edit, VehicleActivity.class, 0);
        type(edit, R.id.card_money, "350");
        click(edit, R.id.submit);
        await(edit::isFinishing);
        back(edit, cards, edited);
        // The filter still holds the prefix, so the one remaining row now shows the vehicle's
        // plate as its binding object.
        await(() -> rows(cards, OpenOilCard::getBindingObject).equals(List.of("A12345")));
        assertEquals("350.00", money(cards, "5555000011112222"));

        rowView(cards.getRecyclerView(), 0, R.id.btn_s_layout).performClick();
        pickMenu(R.string.label_delete);
        // Deleting asks for confirmation in a dialog tagged delete; afterwards the filtered list
        // is empty, and clearing the search shows the three seeded cards again.
        confirm(cards, "delete");
        await(() -> rows(cards, OpenOilCard::getCardNumber).isEmpty());
        type(cards, R.id.search, "");
        await(() -> rows(cards, OpenOilCard::getCardNumber).size() == 3);

        // a row's menu, once opened, acts on the card the row shows later
        for (String number : List.of("9030000000067890", "6200000000000777")) {
            // The first four digits are enough to filter the list down to a single card.
            type(cards, R.id.search, number.substring(0, 4));
            await(() -> rows(cards, OpenOilCard::getCardNumber).equals(List.of(number)));
            // Row 0 holds a different card on each pass, and the records screen must receive the
            // card shown now, carried as a Serializable extra keyed by the records activity's
            // name.
            rowView(cards.getRecyclerView(), 0, R.id.btn_s_layout).performClick();
            pickMenu(R.string.label_oil_card_records);
            assertEquals(number, ((OpenOilCard) awaitStarted(cards).getSerializableExtra("OilCardDetailActivity")).getCardNumber());
        }
    }

    @Test
    public void rechargesRaiseAndRefuelsLowerTheBalanceAndTheirRecordsCanBeDeleted() {
        OilCardActivity cards = start(OilCardActivity.class, null);
        await(() -> rows(cards, OpenOilCard::getCardNumber).size() == 3);
        // The row index is taken once and reused for every later tap, which relies on the reloads
        // keeping this card in the same position.
        int first = row(cards, OpenOilCard::getCardNumber, "1000113300012345");

        // The btn_r_layout button opens the deal screen for a recharge and btn_l_layout opens it
        // for a refuel; one activity serves both, told apart by its title, with the card number
        // and today's date filled in.
        rowView(cards.getRecyclerView(), first, R.id.btn_r_layout).performClick();
        Intent started = awaitStarted(cards);
        OilCardAddDetailActivity recharge = start(OilCardAddDetailActivity.class, started);
        assertEquals(recharge.getString(R.string.activity_oilcardadddetail2), text(recharge, R.id.title_name));
        assertEquals("1000113300012345", text(recharge, R.id.card_number));
        assertEquals(LocalDate.now().toString(), text(recharge, R.id.deal_date));
        type(recharge, R.id.amount, "100");
        click(recharge, R.id.submit);
        await(recharge::isFinishing);
        back(recharge, cards, started);
        // 2180.00 plus the 100 recharge gives 2280.00.
        await(() -> "2280.00".equals(money(cards, "1000113300012345")));

        rowView(cards.getRecyclerView(), first, R.id.btn_l_layout).performClick();
        started = awaitStarted(cards);
        OilCardAddDetailActivity refuel = start(OilCardAddDetailActivity.class, started);
        assertEquals(refuel.getString(R.string.activity_oilcardadddetail1), text(refuel, R.id.title_name));
        // One cent above the 2280.00 balance, so the refuel is refused with a toast and the screen
        // stays open.
        type(refuel, R.id.amount, "2280.01");
        click(refuel, R.id.submit);
        await(() -> "the card's balance is too low".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refuel.isFinishing());
        // 80 off 2280.00 leaves 2200.00.
        type(refuel, R.id.amount, "80");
        type(refuel, R.id.remark, "Ring road");
        click(refuel, R.id.submit);
        await(refuel::isFinishing);
        back(refuel, cards, started);
        await(() -> "2200.00".equals(money(cards, "1000113300012345")));

        rowView(cards.getRecyclerView(), first, R.id.btn_s_layout).performClick();
        pickMenu(R.string.label_oil_card_records);
        OilCardDetailActivity records = start(OilCardDetailActivity.class, awaitStarted(cards));
        // Four records: the refuel and the recharge made here plus two seeded deals.
        await(() -> rows(records, OpenOilCard::getAmount).size() == 4);
        // the newest deal first, the later entry first on the same day
        assertEquals(List.of("80.00", "100.00", "320.00", "500.00"), rows(records, OpenOilCard::getAmount));
        // Row 0 is the refuel just made; its type label, remark and recording user are read from
        // the laid-out row.
        View refuelRow = rowView(records.getRecyclerView(), 0, 0);
        assertEquals(records.getString(R.string.label_oil_card_add_1), ((TextView) refuelRow.findViewById(R.id.type)).getText().toString());
        assertEquals("Ring road", ((TextView) refuelRow.findViewById(R.id.content)).getText().toString());
        assertEquals("Admin", ((TextView) refuelRow.findViewById(R.id.record)).getText().toString());
        // The record row's delete button asks for confirmation in a dialog tagged delete.
        refuelRow.findViewById(R.id.delete).performClick();
        confirm(records, "delete");
        await(() -> rows(records, OpenOilCard::getAmount).equals(List.of("100.00", "320.00", "500.00")));

        // the deleted refuel no longer counts
        OilCardActivity again = start(OilCardActivity.class, null);
        await(() -> rows(again, OpenOilCard::getCardNumber).size() == 3);
        // A newly started list is read rather than the first one: 2200.00 plus the removed 80 is
        // 2280.00.
        assertEquals("2280.00", money(again, "1000113300012345"));
    }

    @Test
    public void aDateReminderIsAddedMarkedDoneEditedAndDeleted() {
        RemindActivity reminds = start(RemindActivity.class, null);
        // Three seeded reminders must be loaded before the title button is used.
        await(() -> rows(reminds, OpenRemind::getContent).size() == 3);

        clickTitleRight(reminds);
        Intent started = awaitStarted(reminds);
        RemindAddActivity add = start(RemindAddActivity.class, started);
        // The content comes from the reminder type picker, which finishes itself on a tap; its
        // result is handed back before the content field is read.
        click(add, R.id.select_content);
        Intent typeStarted = awaitStarted(add);
        RemindTypeActivity types = start(RemindTypeActivity.class, typeStarted);
        await(() -> rows(types, OpenRemind::getName).size() == 4);
        rowView(types.getRecyclerView(), row(types, OpenRemind::getName, "Annual inspection"), 0).performClick();
        assertTrue(types.isFinishing());
        back(types, add, typeStarted);
        assertEquals("Annual inspection", text(add, R.id.content));

        // Ten days ahead keeps the date inside the 30 days the complete button checks below, so it
        // starts enabled.
        LocalDate next = LocalDate.now().plusDays(10);
        click(add, R.id.next_date);
        await(() -> add.getSupportFragmentManager().findFragmentByTag("calendar") != null);
        CalendarDialog calendar = (CalendarDialog) add.getSupportFragmentManager().findFragmentByTag("calendar");
        // The dialog's callback is called directly with a null view; CalendarView numbers months
        // from 0 while LocalDate's getMonthValue starts at 1, hence the minus one.
        calendar.onSelectedDayChange((CalendarView) null, next.getYear(), next.getMonthValue() - 1, next.getDayOfMonth());
        assertEquals(next.toString(), text(add, R.id.next_date));
        type(add, R.id.period, "30");
        click(add, R.id.submit);
        // Submit checks fields in order: with content, date and period set, it first refuses on
        // the missing vehicle, then, once a vehicle is picked, on the missing date config.
        assertEquals(add.getString(R.string.hint_expense_vehicle), ShadowToast.getTextOfLatestToast());
        click(add, R.id.plate_no);
        pickFrom(add, VehicleActivity.class, 0);
        assertEquals("A12345", text(add, R.id.plate_no));
        click(add, R.id.submit);
        assertEquals(add.getString(R.string.hint_remind_date_config), ShadowToast.getTextOfLatestToast());
        // Position 3 of the date config list is chosen; the detail later shows that array entry
        // followed by a full-width semicolon.
        rowView(add.findViewById(R.id.date_config_view), 3, 0).performClick();
        click(add, R.id.submit);
        await(add::isFinishing);
        back(add, reminds, started);
        await(() -> rows(reminds, OpenRemind::getContent).size() == 4);

        // due within 30 days: done moves the next date on by the period, past the 30 days
        int added = row(reminds, OpenRemind::getContent, "Annual inspection");
        // The new reminder is found by content, not position, and keeps the date picked in the
        // calendar.
        assertEquals(next.toString(), OilCardRemindTest.<OpenRemind>items(reminds).get(added).getNextDate());
        View complete = rowView(reminds.getRecyclerView(), added, R.id.complete);
        assertTrue(complete.isEnabled());
        complete.performClick();
        confirm(reminds, "complete");
        // With a period of 30 the date moves from today + 10 to today + 40, beyond the 30-day
        // window, so the button turns disabled.
        String moved = next.plusDays(30).toString();
        await(() -> moved.equals(OilCardRemindTest.<OpenRemind>items(reminds).get(added).getNextDate()));
        assertFalse(rowView(reminds.getRecyclerView(), added, R.id.complete).isEnabled());

        // Tapping the whole row, id 0, opens the detail screen.
        rowView(reminds.getRecyclerView(), added, 0).performClick();
        started = awaitStarted(reminds);
        RemindDetailActivity detail = start(RemindDetailActivity.class, started);
        // The detail loads asynchronously; the moved date showing means the load is done.
        await(() -> text(detail, R.id.next_date).equals(moved));
        assertEquals("A12345", text(detail, R.id.plate_no));
        assertEquals(detail.getString(R.string.label_plate_no), text(detail, R.id.plate_no_label));
        assertEquals(detail.getResources().getStringArray(R.array.date_config)[3] + "；", text(detail, R.id.date_config));

        clickTitleRight(detail);
        // The detail's title menu offers the same edit entry, which reopens the add screen filled
        // with this reminder.
        pickMenu(R.string.label_editor);
        Intent edited = awaitStarted(detail);
        RemindAddActivity edit = start(RemindAddActivity.class, edited);
        await(() -> text(edit, R.id.period).equals("30"));
        assertEquals("A12345", text(edit, R.id.plate_no));
        // In edit mode the reminder type can no longer be switched.
        assertFalse(edit.findViewById(R.id.select_remind_type_2).isEnabled());
        type(edit, R.id.period, "60");
        click(edit, R.id.select_sms_yes);
        click(edit, R.id.submit);
        await(edit::isFinishing);
        back(edit, detail, edited);
        // The detail reloads after the editor's result, showing the period of 60 and SMS turned
        // on.
        await(() -> text(detail, R.id.period).equals("60"));
        assertEquals(detail.getString(R.string.text_remind_yes), text(detail, R.id.sms_group));

        clickTitleRight(detail);
        pickMenu(R.string.label_delete);
        // Deleting from the detail finishes it, and the list, given the detail's result, drops
        // back to three with no such content left.
        confirm(detail, "delete");
        await(detail::isFinishing);
        back(detail, reminds, started);
        await(() -> rows(reminds, OpenRemind::getContent).size() == 3);
        assertEquals(-1, row(reminds, OpenRemind::getContent, "Annual inspection"));
    }
}
