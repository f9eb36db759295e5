/*
 * Configures a WebView and turns each WebViewClient and WebChromeClient callback, plus calls from
 * page JavaScript, into calls on one WebHookDispatcher. initSettings installs a fresh empty
 * dispatcher so callbacks have a target from construction. setWebHookDispatcher later swaps in the
 * activity's dispatcher and gives it this view. Every callback reads the field when it fires, so
 * events go to whichever dispatcher is current. The view also remembers the last URL it started or
 * was asked to navigate to, and reports scrolling through one listener on every API level.
 */
package com.netease.cbgbase.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.netease.cbgbase.common.AppLogger;

public class CustomWebView extends WebView {

    private String lastUrl;

    private OnScrollListener scrollListener;

    private WebHookDispatcher hookDispatcher;

    private WebViewClient pageClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hookDispatcher.onPageFinished(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            AppLogger.log("CustomWebView", "onPageStarted-> url:" + url);
            // The URL is recorded both here and in shouldOverrideUrlLoading, so lastUrl follows
            // link clicks as well as page starts.
            lastUrl = url;
            hookDispatcher.onPageStarted(url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            hookDispatcher.onReceivedError(errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            hookDispatcher.onReceivedHttpError(request, errorResponse);
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The first listener that returns a response serves the request; if none does, WebView
            // loads it normally. WebView calls this off the main thread.
            WebResourceResponse webResourceResponse = hookDispatcher.shouldInterceptRequest(view, request);
            return webResourceResponse != null ? webResourceResponse : super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppLogger.log("CustomWebView", "shouldOverrideUrlLoading-> url:" + url);
            lastUrl = url;

            // A true result from any listener cancels this navigation in the view.
            if (hookDispatcher.shouldOverrideUrlLoading(url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            hookDispatcher.onReceivedError(request, error);
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {

        @Nullable
        @Override
        public View getVideoLoadingProgressView() {
            // If no listener supplies a view, null leaves WebView's own default in place.
            return hookDispatcher.getVideoLoadingView();
        }

        @Override
        public void onHideCustomView() {
            hookDispatcher.onHideCustomView();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            hookDispatcher.onProgressChanged(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            hookDispatcher.onReceivedTitle(title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            hookDispatcher.onShowCustomView(view, callback);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // False tells WebView that no chooser was opened for this request.
            return hookDispatcher.onShowFileChooser(filePathCallback, fileChooserParams);
        }
    };

    public CustomWebView(Context context) {
        super(context);
        initSettings();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public String getLastUrl() {
        if (TextUtils.isEmpty(lastUrl)) {
            return null;
        }

        if (lastUrl.toLowerCase().startsWith("http") || lastUrl.toLowerCase().startsWith("https")) {
            return lastUrl;
        } else {
            return null;
        }
    }

    public WebHookDispatcher getWebHookDispatcher() {
        return hookDispatcher;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Below Android M the listener is called from here. From M on, setOnScrollListener
        // registers the platform listener instead, so each scroll is reported once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && scrollListener != null) {
            scrollListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch-down passes the current position as both old and new, which is a zero-delta
            // scroll report made before any movement.
            onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
        }
        return super.onTouchEvent(event);
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The platform listener reads the field on each event, so a later call with
                    // null silences it.
                    if (CustomWebView.this.scrollListener != null) {
                        CustomWebView.this.scrollListener.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
                    }
                }
            });
        }
    }

    public void setWebHookDispatcher(WebHookDispatcher hookDispatcher) {
        // setWebView marks the dispatcher attached and passes this view to its listeners, and
        // later-added listeners receive it as well.
        this.hookDispatcher = hookDispatcher;
        hookDispatcher.setWebView(this);
    }

    protected void initSettings() {
        setLayerType(View.LAYER_TYPE_NONE, null);
        // JavaScript, script-opened windows, DOM storage and wide viewport are enabled. Text zoom
        // is pinned at 100 percent, so system font scaling does not resize pages.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setTextZoom(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Pages loaded over HTTPS never load HTTP subresources.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        setBackgroundColor(Color.TRANSPARENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && AppLogger.debug) {
            // Remote debugging of page content is enabled only when AppLogger.debug is set.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }

        setWebViewClient(pageClient);
        setWebChromeClient(chromeClient);

        // Page script reaches the bridge as window.Android.
        addJavascriptInterface(new JsBridge(), "Android");

        // An empty dispatcher, so events that arrive before setWebHookDispatcher have a target.
        hookDispatcher = new WebHookDispatcher();

    }

    private class JsBridge {

        /**
         * js 调用原生方法
         */
        @JavascriptInterface
        public void loadMethod(final String name, final String args) {
            //在主线程运行
            post(new Runnable() {
                @Override
                public void run() {
                    // Each call goes to onJsConfirm first and reaches onJsPrompt only when no
                    // listener returns true; the prompt result is ignored.
                    if (!hookDispatcher.onJsConfirm(name, args)) {
                        hookDispatcher.onJsPrompt(name, args);
                    }
                }
            });
        }
    }

    /**
     * Receives positions in pixels, in the same shape on every API level.
     */
    public interface OnScrollListener {
        /**
         * 滚动
         */
        void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
