/*
 * Placeholder view whose height is forced to StatusBarUtils' status bar height on Lollipop and
 * later, and to 0 before that. Its width follows the parent spec normally.
 */
package com.netease.cbgbase.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.common.base.util.StatusBarUtils;

/**
 * 对应占位的statusbar view
 */
public class StatusBarView extends View {

    public StatusBarView(Context context) {
        super(context);
    }

    public StatusBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY overrides layout_height, so a status bar height of 72 px gives a view exactly 72
        // px tall.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(StatusBarUtils.getStatusBarHeight(getContext()), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
        }
    }
}
