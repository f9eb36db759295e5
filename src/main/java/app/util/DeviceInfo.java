/*
 * Reads the device maker, model, OS release and SDK level from Build, and the app's version name
 * and code from its own package info. If that package lookup fails, the version name is an empty
 * string and the code 0.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class DeviceInfo {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String appVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int appVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String deviceName() {
        // Maker and model joined by one space, as in "<maker> <model>".
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String osName() {
        return "Android";
    }

    public static String osVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String osVersionCode() {
        // The SDK level as a decimal string, e.g. 33 gives "33".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 ask for no extra sections, only the basic fields read above.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
