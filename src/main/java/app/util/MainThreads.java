/*
 * Tells whether the caller runs on the main looper thread. It also lends a main-thread Handler
 * that is created on first request and shared after that.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

public class MainThreads {

    private static LazySingleton<Handler> handlerProvider = new LazySingleton<Handler>() {
        @Override
        protected Handler create() {
            return new Handler(Looper.getMainLooper());
        }
    };

    public static boolean isMainThread() {
        // Looper.myLooper is null on threads without a looper, so such threads read as false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static Handler getMainHandler() {
        return handlerProvider.get();
    }

}
