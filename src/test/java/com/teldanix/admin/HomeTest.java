/*
 * Drives the main screen's Home tab under Robolectric after a login. Most tests start MainActivity
 * through startHome, which records the controller in mStarted and waits for the Home list to hold
 * four items, then click views and check the Intent started or the toast shown. mStarted is the
 * state shared with the @After method, which tears down every screen a test started. Server state
 * is changed mid-test through Cheoa session calls or the server's user records. Home sees that
 * change only after it asks again: on resume, or after a fresh logIn and startHome.
 */
package com.teldanix.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.teldanix.admin.activity.ApprovalActivity;
import com.teldanix.admin.activity.ComeOnActivity;
import com.teldanix.admin.activity.CustomerActivity;
import com.teldanix.admin.activity.ExpenseActivity;
import com.teldanix.admin.activity.MainActivity;
import com.teldanix.admin.activity.MessageActivity;
import com.teldanix.admin.activity.SchedulingCargoActivity;
import com.teldanix.admin.activity.SchedulingTaskActivity;
import com.teldanix.admin.activity.ServiceWebActivity;
import com.teldanix.admin.adapter.HomeHighAdapter;
import com.teldanix.admin.fragment.HomeFragment;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ApprovalApproveReq;
import com.work.api.open.model.UpdateTokenResp;
import com.work.api.open.model.client.OpenBroadcast;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Home: the server's broadcasts, banners and menu, the menu entries and fixed entries opening their
 * screens, a new company's vehicle types, and the customer-service and fuel web pages.
 */
public class HomeTest extends AppTest {

    /**
     * Casts whatever fragment MainActivity reports as current; this holds only while Home is the
     * shown tab, and no test here switches tabs.
     */
    private static HomeFragment home(MainActivity main) {
        return (HomeFragment) main.getCurrentFragment();
    }

    /**
     * Holds every controller startHome built, in start order. A test that logs in as a second user
     * starts a second MainActivity, so the list can hold several.
     */
    private final List<ActivityController<MainActivity>> mStarted = new ArrayList<>();

    /** Ends the main screens started, so that others see none running. */
    @After
    public void destroyMain() {
        // The pause, stop and destroy calls run in lifecycle order on controllers that setup() had
        // taken to resumed.
        for (ActivityController<MainActivity> controller : mStarted) {
            controller.pause().stop().destroy();
        }
    }

    private MainActivity startHome() {
        // setup() takes the activity through create, start and resume and makes its window
        // visible, so views are laid out and clicks reach them.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        mStarted.add(controller);
        MainActivity main = controller.get();
        // The adapter is read once, before the wait, so the wait polls this one adapter's data;
        // four items is the sign that Home has loaded.
        HomeHighAdapter adapter = (HomeHighAdapter) home(main).getRecyclerView().getAdapter();
        await(() -> adapter.getData().size() == 4);
        return main;
    }

    @Test
    public void homeShowsTheServersContentAndOpensTheEntries() {
        logIn();
        MainActivity main = startHome();
        View root = home(main).getView();
        // Two banner views exist: once content arrives, banner_cast is expected shown and banner
        // gone.
        await(() -> root.findViewById(R.id.banner_cast).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.banner).getVisibility());
        // The broadcast text view carries its OpenBroadcast as a tag, set once broadcasts arrive,
        // so a non-null tag is what the wait looks for.
        await(() -> root.findViewById(R.id.broadcast_text).getTag() != null);
        // only the broadcast running today
        OpenBroadcast shown = (OpenBroadcast) root.findViewById(R.id.broadcast_text).getTag();
        assertTrue(shown.getHtmlContent().contains("GPS trackers"));

        // Each click's started Intent is read before the next click, so every check sees the
        // screen that click opened.
        entry(main, 0, 0).performClick();
        assertEquals(CustomerActivity.class.getName(), awaitStarted(main).getComponent().getClassName());
        entry(main, 2, 0).performClick();
        Intent approval = awaitStarted(main);
        assertEquals(ApprovalActivity.class.getName(), approval.getComponent().getClassName());
        // The approval entry passes its type as an extra keyed by ApprovalActivity's class name;
        // "leave" is also the type approved in the badge test.
        assertEquals("leave", approval.getStringExtra(ApprovalActivity.class.getName()));
        // an entry naming no activity
        entry(main, 3, 5).performClick();
        // The expected toast comes from the string resource, and no Intent may follow the click.
        assertEquals(main.getString(R.string.toast_home_function_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theApprovalBadgesShowTheNewCountsWhenHomeIsShownAgain() {
        logIn();
        MainActivity main = startHome();
        // laid out now, the Leave badge changes only when Home hears the counts again
        entry(main, 2, 0);
        // one of the two pending leave requests
        ApprovalApproveReq req = new ApprovalApproveReq();
        req.setType("leave");
        req.setTypeId("1");
        assertTrue(call(l -> Cheoa.getSession().approvalApprove(req, l)).isSuccess());
        // Pausing and resuming the only MainActivity of this test is what makes Home fetch the
        // counts again: two pending, one approved, so the badge must read 1.
        mStarted.get(0).pause().resume();
        await(() -> text(entry(main, 2, 0), R.id.badge).equals("1"));
    }

    @Test
    public void dispatchFinanceAndBellOpenTheirScreens() {
        logIn();
        MainActivity main = startHome();
        // 1111 is 10001010111 in binary, so bit 0 is set. It is below 65536 = 1 << 16, so bit 16
        // is clear, and task_layout opens one board directly.
        View root = home(main).getView();
        // the admin's module bits (1111) have bit 0 and not bit 16
        root.findViewById(R.id.task_layout).performClick();
        assertEquals(SchedulingTaskActivity.class.getName(), awaitStarted(main).getComponent().getClassName());
        root.findViewById(R.id.finance_layout).performClick();
        assertEquals(ExpenseActivity.class.getName(), awaitStarted(main).getComponent().getClassName());
        root.findViewById(R.id.message).performClick();
        assertEquals(MessageActivity.class.getName(), awaitStarted(main).getComponent().getClassName());

        // both bits (65537): the user picks the board
        logIn("13600000000", "new123");
        // 65537 = 65536 + 1, so both bit 16 and bit 0 are set.
        main = startHome();
        home(main).getView().findViewById(R.id.task_layout).performClick();
        // With both bits the click shows an AlertDialog list instead of starting a screen;
        // position 1 is the second choice, the cargo board.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(null, 1, 1);
        assertEquals(SchedulingCargoActivity.class.getName(), awaitStarted(main).getComponent().getClassName());

        // neither bit (2): the plain board, as with no bits at all
        server.user(ADMIN_PHONE).put("moduleRead", "2");
        logIn();
        main = startHome();
        home(main).getView().findViewById(R.id.task_layout).performClick();
        assertEquals(SchedulingTaskActivity.class.getName(), awaitStarted(main).getComponent().getClassName());
    }

    @Test
    public void aNewCompanyChoosesItsVehicleTypes() {
        logIn();
        MainActivity admin = startHome();
        // the admin's company has its types
        assertNull(home(admin).getChildFragmentManager().findFragmentByTag("bullet"));

        // The second user's company has no vehicle types, so its Home adds the dialog tagged
        // "bullet".
        logIn("13600000000", "new123");
        MainActivity main = startHome();
        HomeFragment home = home(main);
        await(() -> home.getChildFragmentManager().findFragmentByTag("bullet") != null);
        DialogFragment dialog = (DialogFragment) home.getChildFragmentManager().findFragmentByTag("bullet");
        // Views are looked up in the dialog window's decor view, because the dialog's content is
        // not in the activity's window.
        View view = dialog.getDialog().getWindow().getDecorView();
        // Confirming with no box ticked gives a toast and leaves the dialog open for the ticks
        // below.
        view.findViewById(R.id.confirm).performClick();
        assertEquals(main.getString(R.string.toast_car_type_error), ShadowToast.getTextOfLatestToast());

        ((CheckBox) view.findViewById(R.id.car_type_1)).setChecked(true);
        ((CheckBox) view.findViewById(R.id.car_type_2)).setChecked(true);
        ((CheckBox) view.findViewById(R.id.car_type_2)).setChecked(false);
        ((CheckBox) view.findViewById(R.id.car_type_32)).setChecked(true);
        view.findViewById(R.id.confirm).performClick();
        // After a confirm that succeeds, the dialog leaves the child fragment manager, so the
        // lookup by its tag turns null.
        await(() -> home.getChildFragmentManager().findFragmentByTag("bullet") == null);

        // A fresh token call reads the user's flag from the server, so a false getIsBullet shows
        // that the choice was stored there.
        UpdateTokenResp answer = (UpdateTokenResp) call(l -> Cheoa.getSession().updateToken(l));
        assertFalse(answer.getData().getIsBullet());
    }

    @Test
    public void theWebPagesLoadTheirAddresses() {
        logIn();
        // The address is built from the logged-in user: the resource prefix, then ADMIN_PHONE,
        // then an "&" that begins further parameters.
        ServiceWebActivity service = Robolectric.buildActivity(ServiceWebActivity.class).setup().get();
        WebView serviceWeb = service.findViewById(R.id.webview);
        assertTrue(shadowOf(serviceWeb).getLastLoadedUrl().startsWith(service.getString(R.string.service_baidu_url) + ADMIN_PHONE + "&"));

        // The permissions are granted before the activity is built, so it finds them already held
        // when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ComeOnActivity.PERMISSIONS);
        ComeOnActivity comeOn = Robolectric.buildActivity(ComeOnActivity.class).setup().get();
        // The WebView is found by its type under the content view rather than by an id.
        WebView web = find(comeOn.findViewById(android.R.id.content), WebView.class);
        assertEquals(comeOn.getString(R.string.czb_url) + ADMIN_PHONE, shadowOf(web).getLastLoadedUrl());
        // a payment link goes to the system
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepay=1"));
        Intent pay = awaitStarted(comeOn);
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("weixin://wap/pay?prepay=1", pay.getDataString());
        // a header the page sets goes with links on its own host only
        ((ComeOnActivity.CustomNavigationJsObject) shadowOf(web).getJavascriptInterface("czb")).setExtraInfoHead("X-Card", "c1");
        // The header set through the page's "czb" JavaScript interface is sent with the next load
        // of a link whose host matches, as the shadow's last additional headers show.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://fuel.example/station/7");
        assertEquals(Map.of("X-Card", "c1"), shadowOf(web).getLastAdditionalHttpHeaders());
        // A link to another host loads plainly: the last headers drop back to null, so the header
        // set above did not carry over.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://ads.example/offer");
        assertEquals("https://ads.example/offer", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getLastAdditionalHttpHeaders());
    }
}
