/*
 * Passes log lines to AppLogger, so they appear only while its debug flag is on.
 */
package com.netease.cbgbase.common;

public class LogUtils {

    public static void log(String tag, String msg) {
        AppLogger.log(tag, msg);
    }
}
