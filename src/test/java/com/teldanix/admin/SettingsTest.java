/*
 * Robolectric tests that drive the admin app's settings screens end to end against the AppTest
 * server. Each test logs in as the admin, builds the activity under test, works its views as a
 * user would, and then checks toasts, started intents, the local GreenDao user table and what the
 * server recorded. The helpers wait before touching views that appear asynchronously, such as list
 * rows and dialog fragments. The language test changes the JVM default locale and puts the
 * previous one back in a finally block.
 */
package com.teldanix.admin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.tabs.TabLayout;
import com.pelrono.db.GreenDao;
import com.teldanix.admin.activity.ChangePwdActivity;
import com.teldanix.admin.activity.FeedbackActivity;
import com.teldanix.admin.activity.ImageActivity;
import com.teldanix.admin.activity.LoginActivity;
import com.teldanix.admin.activity.MainActivity;
import com.teldanix.admin.activity.SettingActivity;
import com.teldanix.admin.utils.LanguageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Locale;

import cn.finalteam.galleryfinal.GalleryFinal;

/**
 * Settings: password change, feedback with a photo, account cancellation, log out, language and
 * version check.
 */
@Config(qualifiers = "w400dp-h1200dp")
public class SettingsTest extends AppTest {
    // rows of the settings list
    private static final int LANGUAGE = 1;
    /**
     * These are adapter positions in the settings RecyclerView, passed unchanged to
     * findViewHolderForAdapterPosition by clickRow.
     */
    private static final int VERSION = 6;
    private static final int LOG_OFF = 7;

    /**
     * Logs in before the activity is built, so the screen starts with the admin session already in
     * place; setup() takes it through create, start and resume.
     */
    private SettingActivity settings() {
        logIn(ADMIN_PHONE, ADMIN_PASSWORD);
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static void clickRow(RecyclerView list, int position) {
        // A view holder exists only for a row that has been bound and laid out. Right after setup
        // the row can still be missing, and clicking without this wait would throw a
        // NullPointerException.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Clicks the button of the dialog fragment shown under that tag. */
    private static void clickInDialog(FragmentActivity activity, String tag, int id) {
        // The wait has two stages. The fragment must first be registered under its tag, and then
        // its Dialog must exist and be showing, because getDialog() returns null until the
        // fragment has built it.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        await(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        dialog.getDialog().findViewById(id).performClick();
    }

    /**
     * Fills all three fields and submits without waiting for the outcome. Callers decide whether
     * to wait for a toast or for the activity to finish.
     */
    private ChangePwdActivity changePassword(String old, String password, String confirm) {
        logIn(ADMIN_PHONE, ADMIN_PASSWORD);
        ChangePwdActivity activity = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        type(activity, R.id.old_password, old);
        type(activity, R.id.password, password);
        type(activity, R.id.confirm_password, confirm);
        click(activity, R.id.submit);
        return activity;
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() {
        ChangePwdActivity activity = changePassword(ADMIN_PASSWORD, "newpass1", "newpass1");
        // A successful change finishes the screen, so finishing marks the moment the server has
        // accepted it.
        await(activity::isFinishing);
        assertEquals("password changed", ShadowToast.getTextOfLatestToast());
        // The server now rejects the old password and accepts the new one, both checked through
        // logIn's result.
        assertFalse(logIn(ADMIN_PHONE, ADMIN_PASSWORD).isSuccess());
        assertTrue(logIn(ADMIN_PHONE, "newpass1").isSuccess());
    }

    @Test
    public void wrongOldPasswordOrDifferentConfirmationChangesNothing() {
        ChangePwdActivity activity = changePassword("wrong", "newpass1", "newpass1");
        // This rejection comes back from the server asynchronously, so the test waits for a toast
        // before reading it.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("the old password is wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Clears the earlier toast so the next assertion cannot match a stale message.
        ShadowToast.reset();
        activity = changePassword(ADMIN_PASSWORD, "newpass1", "newpass2");
        // No wait is needed here: the mismatched confirmation is reported during the submit click
        // itself.
        assertEquals(activity.getString(R.string.toast_no_password), ShadowToast.getTextOfLatestToast());
        // Neither attempt reached the stored password, which is still the original one.
        assertEquals(ADMIN_PASSWORD, server.user(ADMIN_PHONE).get("password").asText());
    }

    @Test
    public void feedbackWithAPhotoKeepsTheTextAndTheUploadedPhoto() throws Exception {
        logIn(ADMIN_PHONE, ADMIN_PASSWORD);
        // Writes an 8×8 PNG to a temporary file, which the picker then hands back as the chosen
        // photo.
        File photo = File.createTempFile("photo", ".png");
        photo.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Submitting with no text produces only the hint toast.
        click(activity, R.id.submit);
        assertEquals(activity.getString(R.string.hint_feedback), ShadowToast.getTextOfLatestToast());

        // the add slot opens the picker; then a tap on the photo previews it
        GalleryFinal.setPickedFiles(photo.getPath());
        // Row 0 is the add slot; after the pick, the photo is expected at adapter position 1.
        RecyclerView photos = activity.findViewById(R.id.recycler_view);
        clickRow(photos, 0);
        await(() -> photos.findViewHolderForAdapterPosition(1) != null);
        SimpleDraweeView shown = photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image);
        // Waits for the image to load into the SimpleDraweeView, so the preview tap acts on a
        // shown photo.
        await(() -> shown.getHierarchy().hasImage());
        clickRow(photos, 1);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the full path list plus an index into it. A missing "position" extra
        // would default to -1 and make get throw.
        assertEquals(photo.getPath(), preview.getStringArrayListExtra("paths").get(preview.getIntExtra("position", -1)));
        ImageActivity image = Robolectric.buildActivity(ImageActivity.class, preview).setup().get();
        // With a single photo the preview counter reads 1/1.
        assertEquals("1/1", ((TextView) image.findViewById(R.id.title_name)).getText().toString());

        type(activity, R.id.content, "The map is slow");
        // a failed upload closes the progress, and the user sends again
        File away = new File(photo.getPath() + ".away");
        assertTrue(photo.renameTo(away));
        click(activity, R.id.submit);
        await(() -> activity.getString(R.string.toast_file_upload_error).equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog must be closed after the failure, or the user could not submit
        // again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Puts the file back so the second submit can upload it.
        assertTrue(away.renameTo(photo));
        click(activity, R.id.submit);
        await(activity::isFinishing);
        // Only one feedback entry exists, so the failed attempt stored nothing on the server.
        assertEquals(1, server.feedback().size());
        ObjectNode feedback = server.feedback().get(0);
        assertEquals("The map is slow", feedback.get("content").asText());
        // Type 1 marks plain feedback; the account-cancellation test below expects 3.
        assertEquals(1, feedback.get("type").asInt());
        String url = feedback.get("pic1").asText();
        // The photo is referenced by a URL under the server's /files/ path.
        assertTrue(url, url.startsWith(server.url() + "/files/"));
        // Downloads the stored file and compares it byte for byte with the local photo.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void cancelAccountLogsOutForGood() {
        SettingActivity settings = settings();
        // The log-off row does not cancel the account directly; it opens the feedback screen.
        clickRow(settings.getRecyclerView(), LOG_OFF);
        Intent logOff = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), logOff.getComponent().getClassName());

        // Built with the very intent the row started, so the feedback screen gets any extras the
        // row put into it.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, logOff).setup().get();
        type(feedback, R.id.content, "We sold the fleet");
        click(feedback, R.id.submit);
        // Submitting asks for confirmation in a dialog fragment tagged cancel_account.
        clickInDialog(feedback, "cancel_account", R.id.confirm);
        assertEquals(LoginActivity.class.getName(), awaitStarted(feedback).getComponent().getClassName());
        // After confirming, no user is left in the local table.
        assertTrue(GreenDao.getSession().getUserDao().loadAll().isEmpty());
        // The reason is stored as feedback of type 3.
        assertEquals(3, server.feedback().get(0).get("type").asInt());
        // The server no longer knows the phone, so the account is gone and not merely logged out.
        assertEquals("this phone is not registered", logIn(ADMIN_PHONE, ADMIN_PASSWORD).getMessage());
    }

    @Test
    public void logOutForgetsTheUserAndOpensLogin() {
        SettingActivity settings = settings();
        // The logout button is looked up only once it exists.
        await(() -> settings.findViewById(R.id.logout) != null);
        click(settings, R.id.logout);
        clickInDialog(settings, "logout_app", R.id.confirm);
        // Logging out empties the local user table and then opens the login screen.
        assertTrue(GreenDao.getSession().getUserDao().loadAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), awaitStarted(settings).getComponent().getClassName());
    }

    /** Picks the language at the position in the settings' language row; the restart it asks for. */
    private static Intent chooseLanguage(SettingActivity settings, int position) {
        // The row opens an AlertDialog list; the click passes the same value as both position and
        // id.
        clickRow(settings.getRecyclerView(), LANGUAGE);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        // The next started activity is the restart that applies the chosen language.
        return shadowOf(settings).getNextStartedActivity();
    }

    /** The text of the first tab of the main screen started with the intent, which is then ended for the other tests. */
    private static String firstTab(Intent restart) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, restart).setup();
        // The tab title is read from resources, so it shows the language that was actually
        // applied.
        String tab = ((TabLayout) main.get().findViewById(R.id.tabs)).getTabAt(0).getText().toString();
        main.pause().stop().destroy();
        return tab;
    }

    @Test
    public void chosenLanguageIsSavedAppliedAndMainRestarts() {
        // Choosing a language also changes the JVM default locale, so the previous default is
        // saved here and restored at the end.
        Locale before = Locale.getDefault();
        try {
            SettingActivity settings = settings();
            Intent restart = chooseLanguage(settings, 0);
            assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
            // FLAG_ACTIVITY_CLEAR_TASK makes the restart replace the whole task.
            assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            // Position 0 switches the application's configuration to simplified Chinese.
            assertEquals(Locale.SIMPLIFIED_CHINESE, settings.getApplication().getResources().getConfiguration().locale);
            assertEquals("首页", firstTab(restart));

            // A new settings screen reads the saved choice rather than anything in memory.
            Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
            assertEquals(Locale.SIMPLIFIED_CHINESE, LanguageUtils.getCurrentLocale(again));
            RecyclerView list = ((SettingActivity) again).getRecyclerView();
            await(() -> list.findViewHolderForAdapterPosition(LANGUAGE) != null);
            TextView value = list.findViewHolderForAdapterPosition(LANGUAGE).itemView.findViewById(R.id.value);
            // The row shows entry 0 of R.array.language, matching the dialog position that was
            // picked.
            assertEquals(again.getResources().getStringArray(R.array.language)[0], value.getText().toString());

            // Position 1 switches back, and the main screen's first tab reads "Home" again.
            assertEquals("Home", firstTab(chooseLanguage((SettingActivity) again, 1)));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void versionCheckSaysUpToDateAndIsLogged() {
        SettingActivity settings = settings();
        // Tapping the version row both reports that the app is up to date and logs the tap.
        clickRow(settings.getRecyclerView(), VERSION);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(settings.getString(R.string.toast_app_version_up), ShadowToast.getTextOfLatestToast());
        // The log entry reaches the server asynchronously, so the test waits for it rather than
        // asserting at once.
        await(() -> server.activityLog().stream().anyMatch(e -> "Current version".equals(e.get("button").asText())));
    }
}
