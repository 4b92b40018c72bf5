/*
 * Drives the driver and vehicle screens end to end with helpers inherited from AppTest, after
 * logging in before each test. Each flow starts a list activity and captures the Intent it starts
 * with awaitStarted. It launches the target activity from that Intent and, once the target
 * finishes, hands control back with back(...) so the list can reload. Assertions then read adapter
 * rows or view texts. The expected counts and names depend on the seeded data: three drivers, two
 * vehicles of this company, and an existing account for phone 13900000000.
 */
package com.teldanix.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teldanix.admin.activity.DriverActivity;
import com.teldanix.admin.activity.DriverAddActivity;
import com.teldanix.admin.activity.DriverDetailActivity;
import com.teldanix.admin.activity.VehicleActivity;
import com.teldanix.admin.activity.VehicleAddActivity;
import com.teldanix.admin.dialog.BaseDialog;
import com.teldanix.admin.utils.Constants;
import com.work.api.open.model.client.OpenDriver;
import com.work.api.open.model.client.OpenVehicle;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Drivers and vehicles: their lists, forms and details, the invite code for a phone that has an
 * account, and the two pickers, against the server stand-in's seeded company.
 */
public class DriverVehicleTest extends AppTest {

    /**
     * Runs before every test, so each screen is opened by a logged-in admin.
     */
    @Before
    public void logInAdmin() {
        logIn();
    }

    /**
     * Scans the adapter's current data for the row whose plate equals plateNo exactly and returns
     * it, or null when no row matches. The unchecked cast assumes the list's adapter is a
     * BaseQuickAdapter of OpenVehicle. The match here is case-sensitive, unlike the duplicate
     * check the add screen applies.
     */
    @SuppressWarnings("unchecked")
    private static OpenVehicle vehicle(VehicleActivity list, String plateNo) {
        for (Object row : ((BaseQuickAdapter<OpenVehicle, ?>) list.getRecyclerView().getAdapter()).getData()) {
            if (plateNo.equals(((OpenVehicle) row).getPlateNo())) return (OpenVehicle) row;
        }
        return null;
    }

    @Test
    public void driversAreAddedListedShownEditedAndDeleted() {
        DriverActivity drivers = start(DriverActivity.class, null);
        // The three seeded drivers come in name order, which is why the added Chen Jie later
        // appears first.
        await(() -> text(drivers, R.id.header_count).equals("3 drivers"));
        assertEquals(List.of("Li Wei", "Wang Gang", "Zhang Hua"), rows(drivers, OpenDriver::getUserName));
        // No name contains "b678", yet Zhang Hua is kept, so the search also matches some other
        // field of each driver; clearing the box brings back all three.
        type(drivers, R.id.search, "b678");
        await(() -> rows(drivers, OpenDriver::getUserName).equals(List.of("Zhang Hua")));
        type(drivers, R.id.search, "");
        await(() -> rows(drivers, OpenDriver::getUserName).size() == 3);

        // The title's right button opens the add form; its Intent is kept so back() can return the
        // result to the list.
        clickTitleRight(drivers);
        Intent started = awaitStarted(drivers);
        DriverAddActivity add = start(DriverAddActivity.class, started);
        type(add, R.id.username, "Chen Jie");
        // Submitting with only a name is refused with the phone hint, and the form stays open.
        click(add, R.id.submit);
        assertEquals(add.getString(R.string.hint_driver_phone), ShadowToast.getTextOfLatestToast());
        type(add, R.id.phone, "13700001111");
        type(add, R.id.plate_no, "A12345");
        // select_type_4 chooses the driver type that the detail later shows as
        // label_driver_type_4.
        click(add, R.id.select_type_4);
        click(add, R.id.submit);
        await(add::isFinishing);
        // Returning through the same Intent makes the list reload, and Chen Jie sorts ahead of the
        // seeded three.
        back(add, drivers, started);
        await(() -> rows(drivers, OpenDriver::getUserName).equals(List.of("Chen Jie", "Li Wei", "Wang Gang", "Zhang Hua")));

        tapRow(drivers, 0);
        started = awaitStarted(drivers);
        DriverDetailActivity detail = start(DriverDetailActivity.class, started);
        await(() -> text(detail, R.id.username).equals("Chen Jie"));
        // The detail shows the phone with a "+86 " prefix and a space, while the invite dialog in
        // the next test uses a hyphen.
        assertEquals("+86 13700001111", text(detail, R.id.phone));
        assertEquals(detail.getString(R.string.label_driver_type_4), text(detail, R.id.driver_type));
        assertEquals("A12345", text(detail, R.id.plate_no));

        clickTitleRight(detail);
        pickMenu(R.string.label_editor);
        Intent edited = awaitStarted(detail);
        DriverAddActivity edit = start(DriverAddActivity.class, edited);
        await(() -> text(edit, R.id.username).equals("Chen Jie"));
        // In the editor the phone field is disabled, so the detail still shows the same number
        // after the edit.
        assertFalse(edit.findViewById(R.id.phone).isEnabled());
        type(edit, R.id.username, "Chen Jing");
        // select_state_2 sets the state that the detail shows as label_vehicle_state_2.
        click(edit, R.id.select_state_2);
        click(edit, R.id.submit);
        await(edit::isFinishing);
        back(edit, detail, edited);
        await(() -> text(detail, R.id.username).equals("Chen Jing"));
        assertEquals(detail.getString(R.string.label_vehicle_state_2), text(detail, R.id.driver_state));
        assertEquals("+86 13700001111", text(detail, R.id.phone));

        clickTitleRight(detail);
        pickMenu(R.string.label_delete);
        // Deleting asks for confirmation in a dialog tagged "delete"; only after confirming does
        // the detail finish and the list drop back to the seeded three.
        confirm(detail, "delete");
        await(detail::isFinishing);
        back(detail, drivers, started);
        await(() -> rows(drivers, OpenDriver::getUserName).equals(List.of("Li Wei", "Wang Gang", "Zhang Hua")));
    }

    @Test
    public void aPhoneWithAnAccountIsAddedOnlyWithTheInviteCodeSentToIt() {
        // Phone 13900000000 already has an account, so submitting opens the invite dialog tagged
        // add_phone instead of finishing the form.
        DriverAddActivity add = start(DriverAddActivity.class, null);
        type(add, R.id.username, "Dispatcher");
        type(add, R.id.phone, "13900000000");
        click(add, R.id.submit);
        BaseDialog invite = dialog(add, "add_phone", R.id.send);
        assertEquals("+86-13900000000", ((TextView) invite.findViewById(R.id.phone)).getText().toString());
        // Confirming before any code is entered shows the SMS-code hint.
        invite.findViewById(R.id.confirm).performClick();
        assertEquals(add.getString(R.string.hint_sms_code), ShadowToast.getTextOfLatestToast());

        // After sending, the button's text turns to the success message, and the code issued for
        // the phone is read back from the base test's server object.
        invite.findViewById(R.id.send).performClick();
        TextView send = invite.findViewById(R.id.send);
        await(() -> send.getText().toString().equals(add.getString(R.string.text_send_success)));
        String code = server.smsCode("13900000000");
        ((TextView) invite.findViewById(R.id.sms_code)).setText(code.equals("000000") ? "111111" : "000000");
        // The code typed just before is the one of two fixed strings that differs from the issued
        // code, so confirming gets the wrong-code message and leaves the form open.
        invite.findViewById(R.id.confirm).performClick();
        await(() -> "wrong SMS code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());

        ((TextView) invite.findViewById(R.id.sms_code)).setText(code);
        // The issued code adds the driver, and the form finishes with ReloadCode as its result.
        invite.findViewById(R.id.confirm).performClick();
        await(add::isFinishing);
        assertEquals(Constants.ReloadCode, shadowOf(add).getResultCode());

        // the same phone cannot be added twice
        DriverAddActivity again = start(DriverAddActivity.class, null);
        type(again, R.id.username, "Dispatcher");
        type(again, R.id.phone, "13900000000");
        // A second add of the same phone is refused with a toast before any invite dialog is
        // shown.
        click(again, R.id.submit);
        await(() -> "this phone is already one of your drivers".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(again.getSupportFragmentManager().findFragmentByTag("add_phone"));
    }

    @Test
    public void vehiclesAreAddedListedAndEditedWithTheirViolationQueryFields() {
        VehicleActivity vehicles = start(VehicleActivity.class, null);
        // the other company's C55555 is not listed
        await(() -> text(vehicles, R.id.header_count).equals("2 vehicles"));
        // Only A12345 and B67890 belong to this company.
        assertEquals(List.of("A12345", "B67890"), rows(vehicles, OpenVehicle::getPlateNo));

        clickTitleRight(vehicles);
        Intent started = awaitStarted(vehicles);
        VehicleAddActivity add = start(VehicleAddActivity.class, started);
        // An empty plate is refused, with the plate label as the toast text.
        click(add, R.id.submit);
        assertEquals(add.getString(R.string.label_plate_no), ShadowToast.getTextOfLatestToast());
        // Lowercase "a12345" is still rejected as a duplicate of A12345, so the plate check
        // ignores case.
        type(add, R.id.plate_no, "a12345");
        click(add, R.id.submit);
        await(() -> "this plate is already one of your vehicles".equals(ShadowToast.getTextOfLatestToast()));
        type(add, R.id.plate_no, "D24680");
        type(add, R.id.vehicle_name, "Tanker 4");
        type(add, R.id.vehicle_identity, "LFV2A21K0M4000010");
        // The vio field opens a menu; choosing type 51 is stored on the vehicle as the string "51"
        // and shown by its label in the editor.
        click(add, R.id.vio);
        pickMenu(R.string.label_vehicle_type_51);
        click(add, R.id.submit);
        await(add::isFinishing);
        back(add, vehicles, started);
        // The new plate D24680 is listed after the seeded two.
        await(() -> rows(vehicles, OpenVehicle::getPlateNo).equals(List.of("A12345", "B67890", "D24680")));

        // Tapping a row reopens VehicleAddActivity in edit mode, shown by its editor title and by
        // the fields filled from the saved vehicle.
        tapRow(vehicles, 2);
        started = awaitStarted(vehicles);
        VehicleAddActivity edit = start(VehicleAddActivity.class, started);
        await(() -> text(edit, R.id.plate_no).equals("D24680"));
        assertEquals(edit.getString(R.string.activity_vehicleeditor), text(edit, R.id.title_name));
        assertEquals("LFV2A21K0M4000010", text(edit, R.id.vehicle_identity));
        assertEquals(edit.getString(R.string.label_vehicle_type_51), text(edit, R.id.vio));
        type(edit, R.id.engine_no, "E4000010");
        click(edit, R.id.submit);
        await(edit::isFinishing);
        back(edit, vehicles, started);
        // Only the engine number was typed, yet the saved name and violation type survive the
        // edit.
        await(() -> "E4000010".equals(vehicle(vehicles, "D24680").getEngineNo()));
        assertEquals("51", vehicle(vehicles, "D24680").getVioType());
        assertEquals("Tanker 4", vehicle(vehicles, "D24680").getVehicleName());

        // a plate typed elsewhere opens the form filled in
        VehicleAddActivity.launcherAddVehicle(vehicles, "E13579");
        VehicleAddActivity typed = start(VehicleAddActivity.class, awaitStarted(vehicles));
        assertEquals("E13579", text(typed, R.id.plate_no));
    }

    @Test
    public void thePickersReturnTheChosenVehicleAndDriver() {
        // Started from the driver form, VehicleActivity acts as a picker: tapping a row finishes
        // it at once, and the chosen plate fills the form's plate field.
        DriverAddActivity add = start(DriverAddActivity.class, null);
        click(add, R.id.select_vehicle);
        Intent started = awaitStarted(add);
        VehicleActivity vehicles = start(VehicleActivity.class, started);
        await(() -> rows(vehicles, OpenVehicle::getPlateNo).size() == 2);
        tapRow(vehicles, 1);
        assertTrue(vehicles.isFinishing());
        back(vehicles, add, started);
        assertEquals("B67890", text(add, R.id.plate_no));

        // The boolean extra keyed StickyRecyclerActivity puts the driver list in picker mode.
        // Tapping a row finishes it without opening the detail, and the chosen OpenDriver comes
        // back under the same key.
        DriverActivity drivers = start(DriverActivity.class, new Intent().putExtra("StickyRecyclerActivity", true));
        await(() -> rows(drivers, OpenDriver::getUserName).size() == 3);
        tapRow(drivers, 2);
        assertTrue(drivers.isFinishing());
        assertNull(shadowOf(drivers).getNextStartedActivity());
        OpenDriver chosen = (OpenDriver) shadowOf(drivers).getResultIntent().getSerializableExtra("StickyRecyclerActivity");
        assertEquals("Zhang Hua", chosen.getUserName());
        // the list shows his vehicle's name and model, joined by plate
        assertEquals("Van 2", chosen.getVehicleName());
        assertEquals("Ford Transit", chosen.getVehicleModel());
    }
}
