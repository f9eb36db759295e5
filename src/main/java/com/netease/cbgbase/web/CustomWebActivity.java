/*
 * Hosts a full-screen web page. onCreate reads the URL, title, orientation and swipe flag from the
 * Intent, builds the toolbar and wires a CustomWebView to a WebHookDispatcher before loading the
 * URL. The dispatcher comes from the shared factory at construction, so provider listeners come
 * first and the activity's own listeners from bindListeners follow. The same dispatcher instance
 * is given to the web view, so activity lifecycle calls and page events reach one listener list.
 * Back walks web history first, then lets listeners consume the press, then finishes.
 */
package com.netease.cbgbase.web;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.netease.cbgbase.common.AppLogger;
import com.netease.cbgbase.common.BaseActivity;
import com.netease.cbgbase.web.e.DefaultErrorWebClient;
import com.netease.cbgbase.web.e.DefaultWebCallback;
import com.netease.cbgbase.web.e.FullscreenWebClient;
import com.netease.cbgbase.web.e.ProgressWebChromeClient;
import com.netease.cbgbase.web.e.WebCallback;
import com.selvaren.pet.R;

import app.common.base.util.StatusBarUtils;
import app.util.ToastUtils;

public class CustomWebActivity extends BaseActivity implements WebActivityHook {

    protected String url;

    protected String title;

    protected WebHookDispatcher dispatcher = WebHookDispatcherFactory.getInstance().createDispatcher();

    protected CustomWebView webView;

    private ToolbarHolder toolbar;

    public CustomWebActivity() {
    }

    /**
     * Acts only when the extra is present: 0 gives landscape, 1 gives portrait, and any other
     * value leaves the orientation alone. The getInt default of 0 never applies because the key is
     * checked first.
     */
    private void applyRequestedOrientation() {
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("key_params_orientation")) {
            int orientation = getIntent().getExtras().getInt("key_params_orientation", 0);
            if (orientation == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (orientation == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public @NonNull
    AppCompatDelegate getDelegate() {
        // The dispatcher exists from construction, so this works even when AppCompatActivity asks
        // for its delegate inside super.onCreate. The first listener that offers a delegate
        // replaces the standard one.
        AppCompatDelegate delegate = dispatcher.getDelegate();
        if (delegate != null) {
            return delegate;
        }
        return super.getDelegate();
    }

    @Override
    protected boolean handleBackNavigation() {
        // Returns true, so the back request counts as consumed; onBackPressed chooses between
        // history, listeners and finishing.
        prepareBack();
        onBackPressed();
        return true;
    }

    public ToolbarHolder getToolbar() {
        return toolbar;
    }

    protected void parseIntentParams() {
        url = getIntent().getStringExtra("key_param_url");
        AppLogger.log("WebActivity", "mUrl=" + url);
        title = getIntent().getStringExtra("key_param_title");
    }

    protected void initWebView() {
        webView = findViewById(R.id.comm_web_view);
        bindListeners(dispatcher);
        webView.setWebHookDispatcher(dispatcher);
        dispatcher.setActivity(this);
    }

    protected void loadInitialUrl() {
        // An empty or missing URL only shows a toast, leaving the page blank and the activity
        // open.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShortToast(this, "url不能为空");
        } else {
            webView.loadUrl(url);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dispatcher.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        prepareBack();
        // Web history comes first. Listeners are asked only when there is nothing to go back to,
        // and the activity finishes only if none of them returns true.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (dispatcher.onBackPressed()) {
                return;
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dispatcher.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Attaching before super.onCreate gives listeners the activity before AppCompatActivity
        // queries getDelegate. The requested orientation is also set before the base onCreate
        // runs.
        dispatcher.attach(this, true);

        applyRequestedOrientation();

        super.onCreate(savedInstanceState);

        StatusBarUtils.apply(this);

        setContentView(R.layout.comm_web_activity);

        // The toolbar must exist before any setTitle call, because both overrides below write to
        // its title view.
        toolbar = new ToolbarHolder(findViewById(R.id.layout_content));
        //额外操作
        setupToolbar();
        // Clears the window title and the toolbar text. A non-empty Intent title replaces it
        // below; otherwise page titles fill it later.
        setTitle("");
        // Listeners are bound and the dispatcher gets the web view before the URL is read and
        // loaded, so the first page's events reach every listener.
        initWebView();

        parseIntentParams();

        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        loadInitialUrl();

        // Swipe-back stays on unless the Intent sets can_swipe to false explicitly.
        if (!getIntent().getBooleanExtra("can_swipe", true)) {
            setSwipeBackEnable(false);
        }

        // Close finishes at once, skipping any web history.
        toolbar.getCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        dispatcher.onCreateOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dispatcher.onDestroy();
        // The web view is paused and destroyed last, inside a try, so a failure there only prints
        // a stack trace.
        try {
            webView.onPause();
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (webView.getWebHookDispatcher().onKeyUp(keyCode, event)) {
            return true;
        }
        switch (keyCode) {
            // Back is always consumed here: it either goes back in history or falls through to
            // onBackPressed, which checks history again.
            case KeyEvent.KEYCODE_BACK:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    onBackPressed();
                }
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 权限返回
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dispatcher.onResume();
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle("");
        toolbar.getTitleView().setText(titleId);
    }

    protected void bindListeners(WebHookDispatcher dispatcher) {
        // For hooks that stop at the first handler, listener order is priority order. These
        // listeners come after any factory-provided ones already in the dispatcher.
        dispatcher.addListener(dispatcherListener);
        dispatcher.addListener(new ProgressWebChromeClient(findViewById(R.id.comm_progress_bar)));
        dispatcher.addListener(new FullscreenWebClient());

        dispatcher.addListener(new DefaultErrorWebClient());
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle("");
        toolbar.getTitleView().setText(title);
    }

    protected void updateTitle(CharSequence newTitle) {
        // This checks the Intent title field, not the argument, so page titles never overwrite an
        // explicit Intent title.
        if (TextUtils.isEmpty(title)) {
            setTitle(newTitle);
        }
    }

    private WebCallback dispatcherListener = new DefaultWebCallback() {

        @Override
        public void onReceivedTitle(String title) {
            super.onReceivedTitle(title);
            updateTitle(title);
        }

        @Override
        public void onPageFinished(String url) {
            super.onPageFinished(url);
            updateTitle(webView.getTitle());

            // The close button shows only when there is history to leave behind, so it stays
            // hidden on the first page.
            toolbar.getCloseButton().setVisibility(webView.canGoBack() ? View.VISIBLE : View.GONE);
        }
    };

}
