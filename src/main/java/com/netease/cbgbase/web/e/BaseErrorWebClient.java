/*
 * Tracks whether the current main page failed to load and, when the page finishes, tells a
 * subclass to show or hide its error view. A page start clears the hasError flag. Main-frame load
 * errors and HTTP errors whose URL matches the WebView's current URL set it. If none did, the page
 * title is scanned for error keywords when the page finishes. Errors are only displayed while
 * shouldHandleError holds; subclasses supply showErrorPage and hideErrorPage, and can call
 * reloadPage to retry.
 */
package com.netease.cbgbase.web.e;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.netease.cbgbase.common.LogUtils;
import com.netease.cbgbase.web.CustomWebActivity;
import com.selvaren.pet.R;

import app.core.base.util.NetworkUtils;
import app.util.ToastUtils;

/**
 * 将错误处理应用逻辑和ui解耦
 */
abstract public class BaseErrorWebClient extends DefaultWebCallback {
    /**
     * Matched against the upper-cased title, so the English entries also catch mixed-case titles:
     * "404 Not Found" becomes "404 NOT FOUND", which contains "NOT FOUND".
     */
    String[] errorKeywords = new String[]{
            "找不到网页", "网页无法打开", "NOT FOUND", "ERROR PAGE"
    };
    /**
     * Set by the error callbacks or the title scan and cleared by onPageStarted and reloadPage;
     * onPageFinished reads it to choose between the error view and the normal view.
     */
    protected boolean hasError = false;
    /**
     * Subclasses clear this to switch error handling off for this client, which makes
     * shouldHandleError false from then on.
     */
    protected boolean useErrorLayout = true;

    private void checkErrorTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            title = title.toUpperCase();
            for (String errorKeyword : errorKeywords) {
                if (title.contains(errorKeyword)) {
                    hasError = true;
                    return;
                }
            }
        }
    }

    /**
     * Error handling runs only for a standalone client attached to a CustomWebActivity whose error
     * layout is still in use.
     */
    private boolean shouldHandleError() {
        return standalone && useErrorLayout && activity instanceof CustomWebActivity;
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        super.onPageStarted(url, favicon);
        // Each new load starts error-free so a failure from the previous page does not carry over
        // to this one.
        hasError = false;
        LogUtils.log("WebActivity", "onPageStarted--> " + webView.getTitle());
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        if (shouldHandleError()) {
            LogUtils.log("WebActivity", "shouldOverrideUrlLoading-> url:" + url);
            // While offline, true blocks the navigation so the WebView does not load the URL, and
            // a toast asks the user to check the network.
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                ToastUtils.showShortToast(getContext(), activity.getString(R.string.check_network));
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(url);
    }

    @Override
    public void onPageFinished(String url) {
        super.onPageFinished(url);
        if (shouldHandleError()) {
            // If an error callback has not already marked the page, the title keyword check
            // decides instead.
            if (!hasError) {
                checkErrorTitle(webView.getTitle());
            }
            if (hasError) {
                showErrorPage();
            } else {
                hideErrorPage();
            }
            LogUtils.log("WebActivity", "onPageFinished--> " + webView.getTitle());
        }
    }

    protected void reloadPage() {
        // An offline retry keeps the current error state and only shows a toast; hasError is reset
        // only when a real reload starts.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showShortToast(getContext(), getContext().getString(R.string.check_network));
            return;
        }
        hasError = false;
        webView.reload();
    }

    @Override
    public void onLoadResource(String url) {
        super.onLoadResource(url);
        if (shouldHandleError()) {
            // While no error has been seen, each loaded resource hides the error view, so a page
            // that is still bringing in content is not left covered by it.
            if (!hasError) {
                hideErrorPage();
            }
        }
    }

    @Override
    public void onReceivedError(final int errorCode, final String description, final String failingUrl) {
        super.onReceivedError(errorCode, description, failingUrl);
        // On API 23 and above only the request-based onReceivedError marks errors, so this legacy
        // overload returns at once there.
        if (Build.VERSION.SDK_INT >= 23) {
            return;
        }
        // Only a failure of the URL currently shown counts; a failing sub-resource leaves the page
        // state alone.
        if (TextUtils.equals(webView.getUrl(), failingUrl)) {
            hasError = true;
        }
        LogUtils.log("WebActivity", "onReceivedError-111-> errorCode:" + errorCode + " |description:" + description + " |failingUrl:" + failingUrl);
    }

    @Override
    public void onReceivedError(WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(request, error);
        if (Build.VERSION.SDK_INT >= 21) {
            // Subframe and resource failures are ignored; only the main frame's request for the
            // current URL marks the page as failed.
            if (request.isForMainFrame()) {
                if (TextUtils.equals(webView.getUrl(), request.getUrl().toString())) {
                    hasError = true;
                }
            }
        }
        if (Build.VERSION.SDK_INT >= 23) {
            LogUtils.log("WebActivity", "onReceivedError-222-> request:" + request.getUrl().toString() + " |error:" + error.getDescription());
        }
    }

    @Override
    public void onReceivedHttpError(WebResourceRequest request, WebResourceResponse errorResponse) {
        if (Build.VERSION.SDK_INT >= 21) {
            // A main-frame HTTP error status for the current URL, such as a 404 response, marks
            // the page failed even though a page body did load.
            if (request.isForMainFrame()) {
                if (TextUtils.equals(request.getUrl().toString(), webView.getUrl())) {
                    hasError = true;
                }
            }
            LogUtils.log("WebActivity", "onReceivedHttpError--> request:" + request.getUrl() + " |errorResponse:" + errorResponse.getStatusCode() + "-" + errorResponse.getReasonPhrase());
        }
    }

    public abstract void hideErrorPage();

    public abstract void showErrorPage();

}
