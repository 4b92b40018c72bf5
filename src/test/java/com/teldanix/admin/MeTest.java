/*
 * Drives the Me tab of the main screen under Robolectric against the stub server kept by AppTest.
 * Each test logs in, builds MainActivity, selects its last tab and waits until a balance row shows
 * text, then reads or taps rows of the user list by adapter position. Rows are named by the
 * constants below, and each shifts down by one for an account whose list lacks a row. Dialogs are
 * looked up by tag on the fragment's child manager, and started screens are read through
 * awaitStarted. mController is kept so closeMain can tear the activity down after each test.
 */
package com.teldanix.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.teldanix.admin.activity.BroadcastSmsActivity;
import com.teldanix.admin.activity.MainActivity;
import com.teldanix.admin.activity.ReferralActivity;
import com.teldanix.admin.activity.SchOrderActivity;
import com.teldanix.admin.activity.SettingActivity;
import com.teldanix.admin.activity.ViolationActivity;
import com.teldanix.admin.activity.WebActivity;
import com.teldanix.admin.adapter.ReferralAdapter;
import com.teldanix.admin.fragment.UserFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * The Me tab: the stored user and balances, its rows, referral and sharing the app.
 */
@Config(qualifiers = "w400dp-h1200dp")
public class MeTest extends AppTest {
    // rows of the Me list
    private static final int SMS_BALANCE = 1;
    /**
     * Positions count from the adapter's first item, 0, which has no constant here; for the
     * account without the operation row each position is one less, as the test using 10000000000
     * shows.
     */
    private static final int WZ_BALANCE = 2;
    private static final int SCH_ORDER = 3;
    private static final int AGREEMENT = 4;
    private static final int PRIVACY = 5;
    private static final int REFERRAL = 6;
    private static final int SHARE_APP = 7;
    private static final int SETTING = 8;

    /**
     * Set by openMe and read by closeMain; it stays null when a test fails before building the
     * activity, which closeMain checks.
     */
    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;
    private UserFragment mFragment;

    /** Logs the user in, opens the main screen on its last tab and waits for the user's refresh. */
    private void openMe(String phone, String password) {
        // Waits on the WZ_BALANCE row, which holds for the full list.
        openMe(phone, password, WZ_BALANCE);
    }

    /** As openMe, the violation balance on the row at the position. */
    private void openMe(String phone, String password, int wzBalance) {
        logIn(phone, password);
        // setup() takes the activity through create, start and resume, so its views exist before a
        // tab is selected.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
        TabLayout tabs = mActivity.findViewById(R.id.tabs);
        // The user fragment becomes current only once the last tab is selected, so
        // getCurrentFragment is read after this line.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        mFragment = (UserFragment) mActivity.getCurrentFragment();
        // value gives an empty string while the row has no view holder or no text, so this waits
        // until that row is filled; passing WZ_BALANCE - 1 moves the check for the shorter list.
        await(() -> !"".equals(value(wzBalance)));
    }

    /** Closes the main screen, so the next test finds it not running. */
    @After
    public void closeMain() {
        // Skipped when openMe never ran; pause, stop and destroy follow the lifecycle order.
        if (mController != null) mController.pause().stop().destroy();
    }

    private RecyclerView list() {
        return mFragment.requireView().findViewById(R.id.user_list);
    }

    private String value(int row) {
        RecyclerView list = list();
        // Rows not laid out have no view holder, and returning an empty string instead of failing
        // lets await poll on it and lets a test assert that a row is blank.
        if (list.findViewHolderForAdapterPosition(row) == null) return "";
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.value)).getText().toString();
    }

    private void clickRow(int row) {
        // A click before the row is bound would dereference a null holder, so the holder is
        // awaited first.
        await(() -> list().findViewHolderForAdapterPosition(row) != null);
        list().findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private DialogFragment awaitDialog(String tag) {
        FragmentManager manager = mFragment.getChildFragmentManager();
        // A DialogFragment can be found by tag before its Dialog exists, so both are required;
        // checking only the tag could hand back a fragment whose getDialog is still null.
        await(() -> manager.findFragmentByTag(tag) != null
                && ((DialogFragment) manager.findFragmentByTag(tag)).getDialog() != null);
        return (DialogFragment) manager.findFragmentByTag(tag);
    }

    private static boolean progressShowing() {
        // Scans every dialog Robolectric recorded as shown and counts only a ProgressDialog still
        // showing, so a dismissed one reads false.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    private String text(int id) {
        return ((TextView) mFragment.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void meTabShowsTheUserAndBalancesAndTheValidity() {
        openMe(ADMIN_PHONE, ADMIN_PASSWORD);
        assertEquals("Admin", text(R.id.nickname));
        assertEquals("Teldanix Logistics", text(R.id.company));
        assertEquals(mActivity.getString(R.string.text_company_type_1), text(R.id.company_type));
        assertEquals("120", value(SMS_BALANCE));
        assertEquals("30", value(WZ_BALANCE));

        // Tapping the company type opens the dialog tagged company_type, whose content holds the
        // validity date.
        mFragment.requireView().findViewById(R.id.company_type).performClick();
        TextView content = awaitDialog("company_type").getDialog().findViewById(R.id.content);
        assertTrue(content.getText().toString().contains("2027-12-31"));
    }

    @Test
    public void theAccountWithoutTheOperationRowHasItsBalancesOnItsBalanceRows() {
        // 10000000000's list has no operation row, so each row is one up
        server.user(ADMIN_PHONE).put("phone", "10000000000");
        // The wait must use the shifted row too, since WZ_BALANCE alone would name the row after
        // the balance.
        openMe("10000000000", ADMIN_PASSWORD, WZ_BALANCE - 1);
        assertEquals("120", value(SMS_BALANCE - 1));
        assertEquals("30", value(WZ_BALANCE - 1));
        // Position 2 of this list is not a balance row, so its value stays empty.
        assertEquals("", value(SCH_ORDER - 1));
    }

    @Test
    public void rowsOpenTheirScreensAndAreLogged() {
        openMe(ADMIN_PHONE, ADMIN_PASSWORD);
        // rows and screens are parallel arrays; REFERRAL and SHARE_APP are left out because they
        // open dialogs, not screens.
        int[] rows = {SMS_BALANCE, WZ_BALANCE, SCH_ORDER, AGREEMENT, PRIVACY, SETTING};
        Class<?>[] screens = {BroadcastSmsActivity.class, ViolationActivity.class, SchOrderActivity.class, WebActivity.class, WebActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            clickRow(rows[i]);
            // Each click is checked before the next one, so the intent read belongs to the row
            // just tapped.
            assertEquals(screens[i].getName(), awaitStarted(mActivity).getComponent().getClassName());
        }
        // The log entry may arrive after the screen has started, so the server's activity log is
        // polled rather than read once.
        await(() -> server.activityLog().stream().anyMatch(e -> "Privacy policy".equals(e.get("button").asText())));
    }

    @Test
    public void referralShowsTheCodeAndTheReferredPeople() {
        openMe(ADMIN_PHONE, ADMIN_PASSWORD);
        clickRow(REFERRAL);
        DialogFragment dialog = awaitDialog("referral");
        // The referral dialog is up only after its data has come back, and by then no progress
        // dialog may remain.
        assertFalse(progressShowing());
        assertEquals("TX8H2K", ((TextView) dialog.getDialog().findViewById(R.id.referral_val)).getText().toString());
        dialog.getDialog().findViewById(R.id.referral_list).performClick();
        Intent intent = awaitStarted(mActivity);
        assertEquals(ReferralActivity.class.getName(), intent.getComponent().getClassName());

        // The captured intent is not run by Robolectric, so ReferralActivity is built from it to
        // check the list it loads.
        ReferralActivity referrals = Robolectric.buildActivity(ReferralActivity.class, intent).setup().get();
        ReferralAdapter adapter = (ReferralAdapter) referrals.getRecyclerView().getAdapter();
        // Waits for the first data before checking its size.
        await(() -> adapter.getData().size() > 0);
        // only the admin's own referrals, newest first
        assertEquals(2, adapter.getData().size());
        assertEquals("Harbour Haulage", adapter.getData().get(0).getReferName());
    }

    @Test
    public void refusedReferralClosesTheProgress() {
        // This staff login gets a refusal for the referral request, so the test checks that the
        // progress is dismissed on failure.
        openMe("13900000000", "staff123");
        clickRow(REFERRAL);
        // Checked straight after the tap, before any answer can arrive.
        assertTrue(progressShowing());
        await(() -> !progressShowing());
    }

    /** The certificate the WeChat SDK expects its app to be signed with. */
    private static String weChatSignature() throws Exception {
        // Reads the SDK's private static field by reflection, so the fake install matches whatever
        // signature the bundled SDK checks; get(null) works because the field is static.
        Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        return (String) field.get(null);
    }

    // native graphics, so the shared thumbnail is a real PNG under WeChat's 64 KB limit
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharingTheAdminAppSendsAWeChatWebPage() throws Exception {
        // WeChat is on the device, signed as the SDK checks
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(weChatSignature())};
        // Installing the package on the shadow package manager lets the SDK find WeChat, signed as
        // it expects, without a real app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        openMe(ADMIN_PHONE, ADMIN_PASSWORD);
        clickRow(SHARE_APP);
        DialogFragment share = awaitDialog("share_app");
        share.getDialog().findViewById(R.id.share_manager).performClick();
        // getNextStartedActivity returns null when nothing was started, hence the assertNotNull
        // before the component is read.
        Intent sent = shadowOf(mActivity.getApplication()).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        Bundle request = sent.getExtras();
        // The SDK carries the request in the intent extras; these keys hold the web page URL and
        // the description.
        assertEquals(mActivity.getString(R.string.share_wx_manager_page), request.getString("_wxwebpageobject_webpageUrl"));
        assertEquals(mActivity.getString(R.string.share_wx_manager_desc), request.getString("_wxobject_description"));
    }
}
