/*
 * Shows web video fullscreen. When the page asks for a custom view, the view is wrapped in a black
 * holder laid over the window's decor view, the activity turns landscape and the status and
 * navigation bars are hidden. A non-null customView marks this state. Leaving it reverses each
 * step: the activity turns back to portrait, the holder is removed, the WebView is shown and the
 * saved callback tells the page that the custom view is gone.
 */
package com.netease.cbgbase.web.e;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * 网页视频的全屏显示处理
 */
public class FullscreenWebClient extends DefaultWebCallback {

    // Used to show fullscreen
    private View customView;
    /**
     * The black holder placed on the decor view; it is kept so exitFullscreen can remove it.
     */
    private FrameLayout fullscreenContainer;
    // Parameter used to exit playing video
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * One params instance is reused both for the holder's child and for the holder itself.
     */
    protected static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        toggleFullscreen(view, callback);
    }

    @Override
    public View getVideoLoadingView() {
        // Needs the activity set by attach or setActivity; the returned empty frame fills its
        // parent.
        FrameLayout layout = new FrameLayout(activity);
        layout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return layout;
    }

    private void toggleFullscreen(View view, WebChromeClient.CustomViewCallback callback) {
        // A show request that arrives while already fullscreen exits instead of stacking a second
        // view.
        if (customView != null) {
            exitFullscreen();
        } else {
            enterFullscreen(view, callback);
        }
    }

    private void enterFullscreen(View view, WebChromeClient.CustomViewCallback callback) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The cast relies on the decor view being a FrameLayout; adding the holder there places it
        // above the activity's content.
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(activity);
        fullscreenContainer.addView(view, FULL_SCREEN_PARAMS);
        decorView.addView(fullscreenContainer, FULL_SCREEN_PARAMS);
        customView = view;
        setFullscreenFlag(false);
        hideSystemUi();
        // Stored so exitFullscreen can notify the page when fullscreen ends.
        customViewCallback = callback;
    }

    private void exitFullscreen() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setFullscreenFlag(true);
        showSystemUi();
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        decorView.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // Fields are cleared before the page is notified, so an onHideCustomView that follows
        // finds customView null and does nothing.
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    private void exitFullscreenIfShowing() {
        // A hide request while nothing is showing is ignored, so exitFullscreen never runs twice
        // for one fullscreen session.
        if (customView == null) {
            return;
        }

        exitFullscreen();
    }

    @Override
    public void onHideCustomView() {
        exitFullscreenIfShowing();
    }

    private void setFullscreenFlag(boolean disable) {
        // setFlags with the FLAG_FULLSCREEN mask changes only that bit: disable true writes 0 and
        // clears it, and false sets it.
        int newValue = disable ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setFlags(newValue, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void hideSystemUi() {
        // On API 12 to 18 the bars are simply hidden. From 19, immersive sticky lets a swipe show
        // them briefly before they hide again. API 11 and below are left unchanged.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            // lower api
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    protected void showSystemUi() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            //lower api
            activity.getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // newer version android
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consumes each touch that reaches the holder, so it does not pass to the views
            // beneath.
            return true;
        }
    }

}
