package app.core.base.util;

import android.view.View;

public class ClickUtils {

    /**
     * Disables the view for the given time, so taps in between are dropped.
     */
    public static void throttleClick(final View view, long millis) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, millis);
    }
}
