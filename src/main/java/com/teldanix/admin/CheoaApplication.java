package com.teldanix.admin;

import android.app.Application;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrono.db.GreenDao;
import com.teldanix.admin.model.UserApi;
import com.teldanix.admin.utils.LanguageUtils;
import com.work.api.open.ApiClient;
import com.work.util.SharedUtils;

/**
 * The app: opens the settings, puts the chosen language in force, opens the user store, and gives
 * the API client the fields that go with every request.
 */
public class CheoaApplication extends Application {
    /**
     * The package this build was made under; the WeChat app id depends on it.
     */
    public static String PACKAGE_NAME = "com.teldanix.admin";

    @Override
    public void onCreate() {
        super.onCreate();
        // The real package replaces the default, so isCarOA can tell the builds apart.
        PACKAGE_NAME = getPackageName();
        SharedUtils.init(this);
        // Comes after SharedUtils.init, so the chosen language can be read from the settings once
        // they are open.
        LanguageUtils.setLocale(this, LanguageUtils.getCurrentLocale(this));
        // Opened here so that GreenDao.getSession is not null for any screen.
        GreenDao.init(this);
        ApiClient.getApiConfig().setParamObj(new UserApi());
        // Drawee views get no Fresco pipeline (its native code is not in the app): their pictures come
        // from ImageHelper, so they need no controller builder.
        SimpleDraweeView.initialize(() -> null);
    }

    /**
     * Whether this is the CarOA build, which hides WeChat and shows its own logo.
     */
    public static boolean isCarOA() {
        // Compares against the package read in onCreate; before that it sees the default and
        // answers false.
        return "caroa.cheoa.admin".equals(PACKAGE_NAME);
    }

    /**
     * Runs once the user has accepted the agreement: where the push service would start. No push
     * service is part of this build, so there is nothing to start.
     */
    public void pushDataInit() {
    }
}
