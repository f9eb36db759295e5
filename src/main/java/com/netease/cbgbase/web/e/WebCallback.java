package com.netease.cbgbase.web.e;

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

/**
 * 监听web view的状态，不要局限于webviewclient，webclient等
 */
public interface WebCallback {

    /**
     * Prefer attach, which also sets the standalone flag.
     */
    @Deprecated
    void setActivity(Activity activity);

    void setWebView(WebView webView);

    /**
     * DefaultWebCallback stores isStandalone, and it gates the error-page handling in
     * BaseErrorWebClient.
     */
    void attach(Activity activity, boolean isStandalone);

    AppCompatDelegate getDelegate();

    /**
     * Override for the activity life cycle
     */
    void onDestroy();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onBackPressed();

    boolean onKeyUp(int keyCode, KeyEvent event);
    /**
     * Called after requesting permissions.
     *
     * @return true if handled permission results
     */
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(@NonNull Configuration newConfig);

    void onCreateOptionsMenu(Menu menu);
    /**
     * newProgress is a percentage; ProgressWebChromeClient scales it to the bar's maximum.
     */
    void onProgressChanged(int newProgress);

    void onReceivedTitle(String title);

    /**
     * in shouldInterceptRequest we may want to modify response
     */
    WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

    /**
     * @param url
     * @return true web not handle url any more
     */
    boolean shouldOverrideUrlLoading(String url);

    void onPageFinished(String url);

    void onPageStarted(String url, Bitmap favicon);
    /**
     * Called for each resource load. BaseErrorWebClient uses it to hide the error page early.
     */
    void onLoadResource(String url);

    boolean onJsPrompt(String message, String value);


    boolean onJsConfirm(String message, String value);

    /**
     * BaseErrorWebClient acts on this overload only below API 23.
     */
    @Deprecated
    void onReceivedError(int errorCode, String description, String
            failingUrl);

    /**
     * BaseErrorWebClient flags an error only for main-frame requests whose URL matches the
     * WebView's current URL.
     */
    void onReceivedError(WebResourceRequest request, WebResourceError error);

    void onReceivedHttpError(WebResourceRequest request, WebResourceResponse errorResponse);

    /**
     * Returns view to be shown when video is loading
     */
    View getVideoLoadingView();

    /**
     * Needed for Video
     */
    void onShowCustomView(View _view, WebChromeClient.CustomViewCallback _callback);

    /**
     * Needed for video
     */
    void onHideCustomView();

    void onResume();

    boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

}
