/*
 * Checks that the manifest declares exactly one launcher activity, that it is LoginActivity, and
 * that starting it with the launcher intent shows the text_login and text_wx_login strings. It
 * also prints every visible non-empty text on the first screen, gathered by collectTexts through a
 * recursive walk of the window's view tree.
 */
package com.teldanix.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.teldanix.admin.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: the manifest's launcher activity, opened as the launcher would, shows the login
 * screen; what it shows is printed.
 */
public class StartTest extends AppTest {

    @Test
    public void launcherShowsTheLoginScreen() throws Exception {
        // Limiting the intent to the app's own package means only this app's launcher entries
        // resolve.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, launchers.size());
        // Loads the class named in the manifest entry, so the test follows the manifest rather
        // than a hard-coded class.
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        assertEquals(LoginActivity.class, launcher);

        // Started with the same intent a launcher would send.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("First screen (" + launcher.getSimpleName() + "): " + String.join(" | ", texts));
        assertTrue(texts.contains(activity.getString(R.string.text_login)));
        assertTrue(texts.contains(activity.getString(R.string.text_wx_login)));
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only TextViews with non-empty text are collected, in depth-first order starting from the
        // decor view.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
