package com.teldanix.admin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.http.network.model.ResponseWork;
import com.pelrono.db.GreenDao;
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
     * Logs the seeded admin in through the API and stores the user as the login screen does.
     */
    protected static void loginAdmin() {
        AppLoginReq req = new AppLoginReq();
        req.setPhone(ADMIN_PHONE);
        req.setPassword(ADMIN_PASSWORD);
        ResponseWork[] answer = new ResponseWork[1];
        Cheoa.getSession().appLogin(req, (request, response) -> answer[0] = response);
        await(() -> answer[0] != null);
        GreenDao.getSession().getUserDao().deleteAll();
        GreenDao.getSession().getUserDao().insert(((AppLoginResp) answer[0]).getData());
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
}
