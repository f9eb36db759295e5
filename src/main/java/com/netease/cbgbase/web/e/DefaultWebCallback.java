/*
 * Implements every WebCallback method as a no-op so subclasses override only what they need. Void
 * hooks do nothing, boolean hooks return false to report the event as unhandled, and the view,
 * response and delegate getters return null. It also holds the activity, standalone flag and
 * WebView that subclasses read, which attach and setWebView fill in.
 */
package com.netease.cbgbase.web.e;

import android.app.Activity;
import android.content.Context;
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

/**
 * 一个空的WebCallback实现，方便继承和使用
 */
public class DefaultWebCallback implements WebCallback {
    /**
     * Set by attach or setActivity; when it is null, getContext falls back to the WebView's
     * context.
     */
    protected Activity activity;
    /**
     * Read by subclasses to decide whether they own page UI such as the error view; only attach
     * sets it.
     */
    protected boolean standalone = false;
    protected WebView webView;

    @Override
    public void attach(Activity activity, boolean isStandalone) {
        // Unlike setActivity, attach also records the standalone flag, which the error-handling
        // subclasses require.
        this.activity = activity;
        standalone = isStandalone;
    }

    protected Context getContext() {
        // Prefers the activity and uses the WebView's context only when no activity was attached,
        // so attach or setWebView must run before this is used.
        return activity == null ? webView.getContext() : activity;
    }

    protected boolean isStandalone() {
        return standalone;
    }

    @Override
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public AppCompatDelegate getDelegate() {
        // Null means this callback supplies no AppCompatDelegate.
        return null;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onConfigurationChanged(@NonNull final Configuration newConfig) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu) {

    }

    @Override
    public void onProgressChanged(int newProgress) {

    }

    @Override
    public void onReceivedTitle(String title) {

    }

    @Override
    public void onLoadResource(String s) {

    }

    @Override
    public void onPageStarted(String s, Bitmap bitmap) {

    }

    @Override
    public void onPageFinished(String s) {
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Returning null lets the WebView load the request itself, with no modified response.
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // False lets the WebView go on loading the URL; true would mean the callback took the URL
        // over.
        return false;
    }

    @Override
    public boolean onJsPrompt(String message, String value) {
        return false;
    }

    @Override
    public boolean onJsConfirm(String message, String value) {
        return false;
    }

    @Override
    public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // False reports that no file chooser was shown.
        return false;
    }

    @Override
    public void onResume() {
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onReceivedError(WebResourceRequest request, WebResourceError error) {

    }

    @Override
    public void onReceivedHttpError(WebResourceRequest request, WebResourceResponse errorResponse) {

    }

    @Override
    public View getVideoLoadingView() {
        return null;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

    }

    @Override
    public void onHideCustomView() {

    }
}
