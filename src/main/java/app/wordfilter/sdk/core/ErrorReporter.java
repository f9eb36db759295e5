package app.wordfilter.sdk.core;

import android.util.Log;

/**
 * Reports an error of the filter to the log, with where it happened.
 */
public class ErrorReporter {

    public static void report(Throwable error) {
        report(error, null);
    }

    public static void report(Throwable error, String where) {
        Log.e("wordfilter", where == null ? "error" : "error in " + where, error);
    }
}
