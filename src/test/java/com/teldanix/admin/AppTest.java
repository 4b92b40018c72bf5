package com.teldanix.admin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import org.robolectric.Robolectric;
import com.teldanix.admin.activity.BaseActivity;
import com.teldanix.admin.activity.MainActivity;
import com.teldanix.admin.dialog.BaseDialog;
import com.teldanix.admin.fragment.HomeFragment;
import androidx.appcompat.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.ResponseWork;
import com.pelrono.db.GreenDao;
import com.pelrono.db.model.User;
import com.work.api.open.ApiClient;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AppLoginReq;
import com.work.api.open.model.AppLoginResp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;

import stub.server.ApiServer;

/**
 * Base of the app's tests: the server stand-in on a free loopback port, the app pointed at it, and
 * a wait that runs the main looper until the app has heard back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String ADMIN_PHONE = "13800000000";
    protected static final String ADMIN_PASSWORD = "admin123";
    protected ApiServer server;

    @Before
    public void startServer() {
        // Port 0 lets the system pick a free port, so runs do not clash; url() gives the chosen
        // one.
        server = ApiServer.start(0);
        // Set before each test, as each test gets a new server on a new port.
        ApiClient.getApiConfig().setBaseUrl(server.url());
    }

    @After
    public void stopServer() {
        // After methods run even when the test fails, so no server is left listening.
        server.stop();
    }

    /**
     * Logs the admin in through the API and stores the user, as the login screen does.
     */
    protected static void logIn() {
        logIn(ADMIN_PHONE, ADMIN_PASSWORD);
    }

    /**
     * Runs the main looper until the condition holds, failing after ten seconds.
     */
    protected static void await(BooleanSupplier condition) {
        // The deadline is wall time, so a slow check means fewer tries.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling the paused main looper delivers the queued callbacks; without it the
            // condition would never change.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                // A short sleep lets the server's and network threads make progress between
                // checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Fails the test rather than swallowing the interrupt.
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for the app");
    }

    /**
     * Logs in through the API and, when that succeeds, stores the user as the login screen does;
     * returns the server's answer.
     */
    protected static AppLoginResp logIn(String phone, String password) {
        AppLoginReq req = new AppLoginReq();
        req.setPhone(phone);
        req.setPassword(password);
        // Blocks until the answer has come back.
        AppLoginResp answer = (AppLoginResp) call(l -> Cheoa.getSession().appLogin(req, l));
        User user = answer.getData();
        // Only a successful answer with a user replaces the stored one; a failed login leaves the
        // store as it was.
        if (answer.isSuccess() && user != null) {
            // Deleting first keeps exactly one stored user.
            GreenDao.getSession().getUserDao().deleteAll();
            GreenDao.getSession().getUserDao().insert(user);
        }
        return answer;
    }

    /** The answer of a call made with a listener. */
    protected static ResponseWork call(Consumer<OnResultDataListener> call) {
        // A one-slot array, as the lambda can only capture effectively final locals.
        ResponseWork[] answer = new ResponseWork[1];
        call.accept((request, response) -> answer[0] = response);
        // A call that never answers fails after ten seconds.
        await(() -> answer[0] != null);
        return answer[0];
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /**
     * The next activity the given one started, once it has started one.
     */
    protected static Intent awaitStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // Assigned inside the check because getNextStartedActivity takes the intent off the queue;
        // a second call would not return it.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create, start and resume and makes the activity visible, so its views exist
        // on return.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands the finished child's result to the parent that started it with the intent. */
    protected static void back(Activity child, Activity parent, Intent started) {
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the view with the id in the dialog. */
    protected static String text(BaseDialog dialog, int id) {
        return text(dialog.requireView(), id);
    }

    protected static void clickTitleRight(Activity activity) {
        ViewGroup right = activity.findViewById(R.id.title_right_layout);
        for (int i = 0; i < right.getChildCount(); i++) {
            // Clicks every visible child, so a title with two visible buttons gets both clicked.
            if (right.getChildAt(i).getVisibility() == View.VISIBLE) right.getChildAt(i).performClick();
        }
    }

    protected static ListView findList(View view) {
        return find(view, ListView.class);
    }

    /** The first view of the class in the tree under the view (the view itself first), or null. */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** All the views of the class in the tree under the view, in the order find meets them. */
    protected static <T extends View> List<T> findAll(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    /** Picks the item with the title in the popup menu last shown. */
    protected static void pickMenu(int title) {
        String wanted = RuntimeEnvironment.getApplication().getString(title);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        for (int i = 0; i < items.getCount(); i++) {
            // Matched by the item's toString, so items must print as their titles.
            if (items.getItemAtPosition(i).toString().equals(wanted)) {
                // Passes no view; the item listener gets only the position and id.
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + wanted);
    }

    /** Opens the screen's title menu and picks the item with the title. */
    protected static void menu(Activity activity, int title) {
        clickTitleRight(activity);
        pickMenu(title);
    }

    /** The list's rows, each as the text the function takes from it. */
    @SuppressWarnings("unchecked")
    protected static <T> List<String> rows(RecyclerView list, Function<T, String> name) {
        // Reads the adapter's data, not the views, so rows off screen count too.
        return names(((BaseQuickAdapter<T, ?>) list.getAdapter()).getData(), name);
    }

    /** The rows of the screen's list, each as the text the function takes from it. */
    protected static <T> List<String> rows(BaseActivity list, Function<T, String> name) {
        return rows(list.getRecyclerView(), name);
    }

    /** The row view at the position of the screen's list, laid out on a 1080 by 1920 screen. */
    protected static View row(BaseActivity activity, int position) {
        RecyclerView list = activity.getRecyclerView();
        // Measured and laid out by hand, as tests draw nothing; without it no view holder exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Throws NullPointerException for a position that falls outside the laid-out area.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row at the position of the screen's list. */
    protected static void tapRow(BaseActivity activity, int position) {
        row(activity, position).performClick();
    }

    /** The text the function takes from each item. */
    protected static <T> List<String> names(List<T> data, Function<T, String> name) {
        List<String> names = new ArrayList<>();
        for (T row : data) names.add(name.apply(row));
        return names;
    }

    /** The entry of the Home tab's menu section (both counted from 0), laid out once the section is there. */
    protected static View entry(MainActivity main, int section, int entry) {
        RecyclerView list = ((HomeFragment) main.getCurrentFragment()).getRecyclerView();
        await(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > section);
        // A spec of 0 is UNSPECIFIED; the tall layout then holds every section.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 20000);
        // the header comes first
        RecyclerView grid = list.findViewHolderForAdapterPosition(section + 1).itemView.findViewById(R.id.recycler_view);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        return grid.findViewHolderForAdapterPosition(entry).itemView;
    }

    protected static BaseDialog dialog(AppCompatActivity activity, String tag, int view) {
        BaseDialog[] dialog = new BaseDialog[1];
        // Waits until the dialog is found, shown and has the view, as each comes in turn.
        await(() -> (dialog[0] = (BaseDialog) activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && dialog[0].isShow() && dialog[0].findViewById(view) != null);
        return dialog[0];
    }

    /** Confirms the dialog shown with the tag. */
    protected static void confirm(AppCompatActivity activity, String tag) {
        dialog(activity, tag, R.id.confirm).findViewById(R.id.confirm).performClick();
    }
}
