package com.netease.cbgbase.common;

import android.util.Log;

public class AppLogger {

    /**
     * Logs are written only while this is on; it also turns on WebView debugging.
     */
    public static boolean debug = false;

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
