package com.netease.ntunisdk.ingamechat.tools;

import android.util.Log;

import com.netease.ntunisdk.ingamechat.ClientConfig;

/**
 * The client's log, written while ClientConfig.DEBUG is on; errors always.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        if (ClientConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** A call of the client's API with its parameters as name, value pairs. */
    public static void LogInvokeFuncParams(String func, String... params) {
        d(ClientConfig.DEBUG_TAG, func + pairs(params));
    }

    /** A callback with the reply it came from and its parameters as name, value pairs. */
    public static void LogFuncParams(String func, String result, String... params) {
        d(ClientConfig.DEBUG_TAG, func + pairs(params) + " <- " + result);
    }

    private static String pairs(String... params) {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i + 1 < params.length; i += 2) {
            sb.append(i == 0 ? "" : ", ").append(params[i]).append('=').append(params[i + 1]);
        }
        return sb.append(')').toString();
    }
}
