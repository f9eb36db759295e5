/*
 * Acts as one WebCallback that fans each hook out to an ordered list of listeners. Notification
 * hooks such as page start, titles, progress, errors and lifecycle go to every listener. Hooks
 * that return a result stop at the first listener returning true or a non-null value, so list
 * order is priority. attach and setWebView pass the activity and WebView to the listeners present,
 * and addListener brings later ones up to that state.
 */
package com.netease.cbgbase.web;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;

import com.netease.cbgbase.web.e.DefaultWebCallback;
import com.netease.cbgbase.web.e.WebCallback;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * hook接口转发到listener
 * 参考WebChromeClient & WebViewClient
 */
public class WebHookDispatcher extends DefaultWebCallback {

    /**
     * CopyOnWriteArrayList makes each loop walk a snapshot taken when it starts. A listener added
     * during dispatch, even from WebView's background threads, gets events from the next call on.
     */
    private List<WebCallback> listeners = new CopyOnWriteArrayList<>();

    /**
     * Set once setWebView has run and never cleared; until then, late listeners get no WebView.
     */
    private boolean attached;

    public WebHookDispatcher() {
    }

    public void addListener(WebCallback listener) {
        listeners.add(listener);
        // A listener added after attach (bindListeners) is attached too, before it sees the WebView.
        if (activity != null) {
            listener.attach(activity, standalone);
        }
        // After setWebView, a late listener gets the same WebView at once. Adding one listener
        // twice lists it twice, so it sees each event twice.
        if (attached) {
            listener.setWebView(webView);
        }
    }

    public void addListeners(Collection<WebCallback> l) {
        for (WebCallback callback : l) {
            addListener(callback);
        }
    }

    @Override
    public WebHookDispatcher clone() {
        // The copy shares the same listener objects. It holds no activity or WebView, so copying
        // does not re-attach them, but attaching the copy re-attaches those shared listeners.
        WebHookDispatcher dispatcher = new WebHookDispatcher();
        dispatcher.addListeners(getListeners());
        return dispatcher;
    }

    @Override
    public AppCompatDelegate getDelegate() {
        // The first non-null delegate in list order wins; if there is none, the base callback
        // decides.
        for (WebCallback callback : listeners) {
            AppCompatDelegate calledDelegate = callback.getDelegate();
            if (calledDelegate != null) {
                return calledDelegate;
            }
        }
        return super.getDelegate();
    }

    @Override
    public View getVideoLoadingView() {
        for (WebCallback callback : listeners) {
            View calledView = callback.getVideoLoadingView();
            if (calledView != null) {
                return calledView;
            }
        }
        return null;
    }

    public List<WebCallback> getListeners() {
        return listeners;
    }

    @Override
    public boolean onActivityResult(int requestCode, int responseCode, Intent data) {
        // Stops at the first listener that consumes the result, and returns false without asking
        // the base when none does.
        for (WebCallback callback : listeners) {
            if (callback.onActivityResult(requestCode, responseCode, data)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Stops at the first listener that returns true; if none does, the base callback answers.
        // The activity finishes only on false.
        for (WebCallback callback : listeners) {
            if (callback.onBackPressed()) {
                return true;
            }
        }
        return super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (WebCallback callback : listeners) {
            callback.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        for (WebCallback callback : listeners) {
            callback.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (WebCallback callback : listeners) {
            callback.onResume();
        }
    }

    @Override
    public boolean onJsConfirm(String message, String callbackId) {
        for (WebCallback callback : listeners) {
            if (callback.onJsConfirm(message, callbackId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onJsPrompt(String message, String callbackId) {
        for (WebCallback callback : listeners) {
            if (callback.onJsPrompt(message, callbackId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        for (WebCallback callback : listeners) {
            if (callback.onKeyUp(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onReceivedTitle(String title) {
        for (WebCallback callback : listeners) {
            callback.onReceivedTitle(title);
        }
    }

    @Override
    public void onPageFinished(String url) {
        for (WebCallback callback : listeners) {
            callback.onPageFinished(url);
        }
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        for (WebCallback callback : listeners) {
            callback.onPageStarted(url, favicon);
        }
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        for (WebCallback callback : listeners) {
            if (callback.onRequestPermissionsResult(requestCode, permissions, results)) {
                return true;
            }
        }
        return super.onRequestPermissionsResult(requestCode, permissions, results);
    }

    @Override
    public void onDestroy() {
        for (WebCallback callback : listeners) {
            callback.onDestroy();
        }
    }

    @Override
    public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        for (WebCallback callback : listeners) {
            if (callback.onShowFileChooser(filePathCallback, fileChooserParams)) {
                return true;
            }
        }
        return false;
    }

    /**
     * CustomWebView's client calls the base request-based onReceivedError, which WebViewClient
     * forwards to this legacy form for main-frame failures. A main-frame error can therefore reach
     * listeners through both overloads.
     */
    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        for (WebCallback callback : listeners) {
            callback.onReceivedError(errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebResourceRequest request, WebResourceError error) {
        for (WebCallback callback : listeners) {
            callback.onReceivedError(request, error);
        }
    }

    @Override
    public void onReceivedHttpError(WebResourceRequest request, WebResourceResponse errorResponse) {
        for (WebCallback callback : listeners) {
            callback.onReceivedHttpError(request, errorResponse);
        }
    }

    @Override
    public void onHideCustomView() {
        for (WebCallback callback : listeners) {
            callback.onHideCustomView();
        }
    }

    @Override
    public void onProgressChanged(int newProgress) {
        for (WebCallback callback : listeners) {
            callback.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        for (WebCallback c : listeners) {
            c.onShowCustomView(view, callback);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        for (WebCallback callback : listeners) {
            WebResourceResponse response = callback.shouldInterceptRequest(view, request);
            if (response != null) {
                return response;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // The first listener returning true takes over the URL; otherwise the base callback
        // decides.
        for (WebCallback callback : listeners) {
            if (callback.shouldOverrideUrlLoading(url)) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(url);
    }

    @Override
    public void setActivity(Activity activity) {
        for (WebCallback callback : listeners) {
            callback.setActivity(activity);
        }
    }

    @Override
    public void attach(Activity activity, boolean standalone) {
        // The base callback is updated first, then each listener already in the list.
        super.attach(activity, standalone);
        for (WebCallback callback : listeners) {
            callback.attach(activity, standalone);
        }
    }

    @Override
    public void setWebView(WebView webView) {
        super.setWebView(webView);
        for (WebCallback callback : listeners) {
            callback.setWebView(webView);
        }
        // attached turns true only after every current listener has the WebView, and from then on
        // addListener hands the WebView over too.
        attached = true;
    }

}
