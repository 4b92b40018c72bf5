/*
 * Reads this app's version and checks whether any package is installed, both by asking the package
 * manager for a PackageInfo with flags 0 and treating NameNotFoundException as the not-found case.
 */
package com.work.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about installed apps.
 */
public class AppUtils {

    /**
     * This app's version, or null when the package manager does not know it.
     */
    public static AppInfo getAppInfo(Context context) {
        try {
            // Flags 0 asks for only the basic PackageInfo, which already holds versionName and
            // versionCode.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new AppInfo(info.versionName, info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // The caller must handle null here.
            return null;
        }
    }

    /**
     * Whether the app of that package is installed.
     */
    public static boolean isInstallApp(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * An unchangeable pair of version name and code. Its constructor is package-private, so
     * outside code gets one only from getAppInfo.
     */
    public static class AppInfo {
        private final String versionName;
        private final int versionCode;

        AppInfo(String versionName, int versionCode) {
            this.versionName = versionName;
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }
}
