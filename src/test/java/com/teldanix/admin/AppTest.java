package com.teldanix.admin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import org.robolectric.Robolectric;
import com.teldanix.admin.dialog.BaseDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ListView;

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

import java.util.function.BooleanSupplier;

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
        server = ApiServer.start(0);
        ApiClient.getApiConfig().setBaseUrl(server.url());
    }

    @After
    public void stopServer() {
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
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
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
        AppLoginResp[] answer = new AppLoginResp[1];
        Cheoa.getSession().appLogin(req, (request, response) -> answer[0] = (AppLoginResp) response);
        await(() -> answer[0] != null);
        User user = answer[0].getData();
        if (answer[0].isSuccess() && user != null) {
            GreenDao.getSession().getUserDao().deleteAll();
            GreenDao.getSession().getUserDao().insert(user);
        }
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
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands the finished child's result to the parent that started it with the intent. */
    protected static void back(Activity child, Activity parent, Intent started) {
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void clickTitleRight(Activity activity) {
        ViewGroup right = activity.findViewById(R.id.title_right_layout);
        for (int i = 0; i < right.getChildCount(); i++) {
            if (right.getChildAt(i).getVisibility() == View.VISIBLE) right.getChildAt(i).performClick();
        }
    }

    protected static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    protected static BaseDialog dialog(AppCompatActivity activity, String tag, int view) {
        BaseDialog[] dialog = new BaseDialog[1];
        await(() -> (dialog[0] = (BaseDialog) activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && dialog[0].isShow() && dialog[0].findViewById(view) != null);
        return dialog[0];
    }
}
