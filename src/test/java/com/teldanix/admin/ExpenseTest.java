/*
 * Exercises the expense-type screens and the expense list by building each activity with
 * Robolectric, driving it through AppTest helpers and reading rows from its BaseQuickAdapter.
 * Results between screens are passed by hand. The test reads the started Intent from the shadow,
 * builds the next activity from it, and feeds ReloadCode back with receiveResult so the list
 * fetches again. Counts rely on the three seeded types and three seeded expenses.
 */
package com.teldanix.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teldanix.admin.activity.BaseActivity;
import com.teldanix.admin.activity.ExpenseActivity;
import com.teldanix.admin.activity.ExpenseTypeActivity;
import com.teldanix.admin.activity.ExpenseTypeAddActivity;
import com.teldanix.admin.activity.ExpenseTypeDetailActivity;
import com.teldanix.admin.utils.Constants;
import com.work.api.open.model.client.OpenExpense;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Expense types (add, list, open, delete, pick) and the expense list, against the server stand-in's
 * seeded types (Freight income 4, Fuel 8, Tolls 8) and expenses.
 */
public class ExpenseTest extends AppTest {

    @Before
    public void logInAdmin() {
        logIn();
    }

    /**
     * Casts the activity's RecyclerView adapter to BaseQuickAdapter with wildcard types, so item
     * counts can be polled whatever the row type.
     */
    private static BaseQuickAdapter<?, ?> adapter(BaseActivity activity) {
        return (BaseQuickAdapter<?, ?>) activity.getRecyclerView().getAdapter();
    }

    /**
     * Builds the type list and waits until all three seeded types are loaded, so each test starts
     * from the same rows.
     */
    private static ExpenseTypeActivity typeList() {
        ExpenseTypeActivity list = Robolectric.buildActivity(ExpenseTypeActivity.class).setup().get();
        await(() -> adapter(list).getItemCount() == 3);
        return list;
    }

    @Test
    public void addOpenAndDeleteAnExpenseType() {
        ExpenseTypeActivity list = typeList();
        clickTitleRight(list);
        Intent addIntent = awaitStarted(list);
        ExpenseTypeAddActivity add = Robolectric.buildActivity(ExpenseTypeAddActivity.class, addIntent).setup().get();
        // The surrounding spaces are dropped on save: the new row reads "Parking".
        type(add, R.id.type_name, " Parking ");
        click(add, R.id.select_type_4);
        type(add, R.id.remark, "Night lots");
        click(add, R.id.submit);
        await(add::isFinishing);
        assertEquals(Constants.ReloadCode, shadowOf(add).getResultCode());

        // Handing ReloadCode back makes the list fetch again; the new type becomes the fourth row,
        // index 3.
        shadowOf(list).receiveResult(addIntent, Constants.ReloadCode, null);
        await(() -> adapter(list).getItemCount() == 4);
        assertEquals("Parking", text(row(list, 3), R.id.name));

        // The row's detail button opens the detail, whereas tapping the row itself picks the type,
        // as the picking test shows.
        row(list, 3).findViewById(R.id.detail).performClick();
        ExpenseTypeDetailActivity detail = Robolectric.buildActivity(ExpenseTypeDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        await(() -> text(detail.getWindow().getDecorView(), R.id.type_name).equals("Parking"));
        assertEquals(detail.getString(R.string.label_expense_type_4), text(detail.getWindow().getDecorView(), R.id.type_group));
        assertEquals("Night lots", text(detail.getWindow().getDecorView(), R.id.remark));

        clickTitleRight(detail);
        // The title menu is a popup whose first item deletes here. Idling the main looper lets the
        // confirmation dialog tagged "delete" be added before it is looked up.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("delete");
        confirm.requireView().findViewById(R.id.confirm).performClick();
        await(detail::isFinishing);
        assertEquals(Constants.ReloadCode, shadowOf(detail).getResultCode());

        // After the delete, the same reload brings the count back to the three seeded types.
        shadowOf(list).receiveResult(addIntent, Constants.ReloadCode, null);
        await(() -> adapter(list).getItemCount() == 3);
    }

    @Test
    public void anEmptyNameIsRefusedByTheScreen() {
        ExpenseTypeAddActivity add = Robolectric.buildActivity(ExpenseTypeAddActivity.class).setup().get();
        // Spaces alone count as an empty name: the hint toast appears and the screen stays open.
        type(add, R.id.type_name, "   ");
        click(add, R.id.submit);
        assertEquals(add.getString(R.string.hint_expense_type_name), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void anUnknownTypeShowsTheServersMessage() {
        // Type id "99" is not among the seeded types; the server's message is shown as a toast,
        // and the name field stays empty.
        ExpenseTypeDetailActivity detail = Robolectric.buildActivity(ExpenseTypeDetailActivity.class,
                new Intent().putExtra("ExpenseTypeDetailActivity", "99")).setup().get();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("this expense type does not exist", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.type_name));
    }

    @Test
    public void pickingATypeReturnsItToTheCaller() {
        ExpenseTypeActivity list = typeList();
        // Tapping the second row picks Fuel. The result code stays 0, and the OpenExpense travels
        // in the result Intent under the activity's name, with its inOut of 8.
        row(list, 1).performClick();
        assertEquals(0, shadowOf(list).getResultCode());
        OpenExpense picked = (OpenExpense) shadowOf(list).getResultIntent().getSerializableExtra("ExpenseTypeActivity");
        assertEquals("Fuel", picked.getTypeName());
        assertEquals(8, picked.getInOut());
        assertTrue(list.isFinishing());
    }

    @Test
    public void expensesListNewestFirstWithInOutAndSettledState() {
        // Rows come newest first: Fuel, then Tolls, then Freight income.
        ExpenseActivity activity = Robolectric.buildActivity(ExpenseActivity.class).setup().get();
        await(() -> adapter(activity).getItemCount() == 3);

        View fuel = row(activity, 0);
        assertEquals("Fuel", text(fuel, R.id.amount_label));
        assertEquals("05-06", text(fuel, R.id.date));
        // Fuel, with inOut 8, shows "-", while the freight row, whose type has inOut 4, shows "+".
        assertEquals("-", text(fuel, R.id.number_label));
        assertEquals("300.0", text(fuel, R.id.number));
        assertEquals("Driver: Wang Gang", text(fuel, R.id.driver));
        assertEquals("Unsettled", text(fuel, R.id.settled));

        View tolls = row(activity, 1);
        // A row with no driver hides the driver line and shows its plate instead.
        assertEquals(View.GONE, tolls.findViewById(R.id.driver).getVisibility());
        assertEquals("Plate: B67890", text(tolls, R.id.plate_no));

        View freight = row(activity, 2);
        assertEquals("+", text(freight, R.id.number_label));
        // The freight row labels its person "Contact:" where the fuel row uses "Driver:".
        assertEquals("Contact: Li Ming", text(freight, R.id.driver));
        assertEquals("Settled", text(freight, R.id.settled));
    }
}
