/*
 * Supplies the error view for BaseErrorWebClient. When the WebView is set, it inflates a layout
 * into the error container of the CustomWebActivity toolbar. Tapping the tip area retries through
 * reloadPage, and showErrorPage and hideErrorPage only toggle the view's visibility.
 */
package com.netease.cbgbase.web.e;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.netease.cbgbase.web.CustomWebActivity;
import com.selvaren.pet.R;

import app.core.base.util.ClickUtils;
import app.util.ToastUtils;

/**
 * 默认的错误页处理
 */
public class DefaultErrorWebClient extends BaseErrorWebClient {

    private View errorView;

    /**
     * 仅供内部使用，View层实现
     */
    private void initErrorView() {
        // The view is inflated once per client; errorView is assigned before the container check,
        // so every later call returns here.
        if (errorView != null) {
            return;
        }
        FrameLayout parent = ((CustomWebActivity) webView.getContext()).getToolbar().getErrorLayout();
        errorView = LayoutInflater.from(getContext()).inflate(R.layout.base_comm_web_error_layout, parent, false);
        errorView.findViewById(R.id.layout_error_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v, 500);
                reloadPage();
            }
        });
        // If the container already holds a view, this one is never added and useErrorLayout is
        // cleared, so BaseErrorWebClient never calls show or hide for it.
        if (((CustomWebActivity) webView.getContext()).getToolbar().getErrorLayout().getChildCount() > 0) {
            useErrorLayout = false;
            return;
        }
        parent.addView(errorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setWebView(WebView webView) {
        super.setWebView(webView);
        // Relies on attach having set activity and standalone before setWebView is called;
        // otherwise no error view is created.
        if (isStandalone() && activity instanceof CustomWebActivity) {
            initErrorView();
        }
    }

    @Override
    public void hideErrorPage() {
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void showErrorPage() {
        ToastUtils.showShortToast(activity, activity.getString(R.string.page_not_found));
        errorView.setVisibility(View.VISIBLE);
    }
}
