/*
 * Lets content draw under a transparent status bar and reads the platform's status bar height.
 */
package app.common.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

public class StatusBarUtils {

    /**
     * Lets the content draw under a transparent status bar; a StatusBarView keeps its place.
     */
    public static void apply(Activity activity) {
        Window window = activity.getWindow();
        // LAYOUT_FULLSCREEN starts the content at the top of the screen, and LAYOUT_STABLE keeps
        // the insets steady when system bars show or hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimen, and then the height falls
        // back to 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
