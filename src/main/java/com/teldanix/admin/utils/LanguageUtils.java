package com.teldanix.admin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.work.util.SharedUtils;

import java.util.Locale;

/**
 * The app's language: the one chosen in the settings (saved), else the system's.
 */
public class LanguageUtils {
    private static final String LANGUAGE = "app_language";

    /**
     * The chosen locale, or the one the resources use when none was chosen.
     */
    public static Locale getCurrentLocale(Context context) {
        String tag = SharedUtils.getString(LANGUAGE);
        if (TextUtils.isEmpty(tag)) {
            // With no saved tag, this is the locale the resources show at this moment.
            return context.getResources().getConfiguration().locale;
        }
        return Locale.forLanguageTag(tag);
    }

    /**
     * Saves and applies the locale, then restarts the app into the given screen.
     */
    public static void applyLanguage(Activity activity, Locale locale, Class<? extends Activity> restart) {
        // Saved before the restart, so the choice outlives this task and getCurrentLocale returns
        // it.
        SharedUtils.putData(LANGUAGE, locale.toLanguageTag());
        setLocale(activity, locale);
        // CLEAR_TASK together with NEW_TASK drops every open screen, so all of them are rebuilt in
        // the new language.
        activity.startActivity(new Intent(activity, restart).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    /**
     * Puts the locale in force for the app's resources (and the activity's, if one is given).
     */
    @SuppressWarnings("deprecation")
    public static void setLocale(Context context, Locale locale) {
        // Also changes the default locale, so locale-aware formatting that does not pass its own
        // locale follows it.
        Locale.setDefault(locale);
        // The application's resources and this context's resources. For an application context
        // both are the same object and are updated twice.
        for (Resources resources : new Resources[]{context.getApplicationContext().getResources(), context.getResources()}) {
            Configuration config = resources.getConfiguration();
            config.setLocale(locale);
            // updateConfiguration changes Resources objects that already exist, which is why the
            // deprecation is suppressed.
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }
}
