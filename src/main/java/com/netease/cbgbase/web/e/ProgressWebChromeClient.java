/*
 * Mirrors WebView loading progress on an optional ProgressBar, showing the bar while loading and
 * hiding it at completion.
 */
package com.netease.cbgbase.web.e;

import android.view.View;
import android.widget.ProgressBar;

import com.netease.cbgbase.common.LogUtils;

/**
 * 添加进度条显示效果
 */

public class ProgressWebChromeClient extends DefaultWebCallback {

    public ProgressBar progressBar;

    public ProgressWebChromeClient(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(int newProgress) {
        if (progressBar == null) {
            return;
        }
        // Scales the 0 to 100 percentage to the bar's max, multiplying first so integer division
        // keeps precision: with max 1000, a progress of 37 gives 370.
        int initialProgress = progressBar.getMax() * newProgress / 100;
        progressBar.setProgress(initialProgress);
        if (newProgress < 100) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        LogUtils.log("WebActivity", "onProgressChanged-> " + newProgress);
    }
}
