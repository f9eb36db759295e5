/*
 * Stores the left, top and right system window insets and zeroes those three sides of the Rect
 * before the superclass sees it, so the superclass acts only on the bottom value. Children read
 * the stored values through getInsets(). Below API 19 the Rect passes through unchanged and the
 * stored values stay 0.
 */
package com.netease.cbgbase.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 记录系统 insets（left/top/right），并把它们清零后再交给父类处理，由子view自行处理这些insets。
 */
public class CustomInsetsLinearLayout extends LinearLayout {

    // 0: left, 1: top, 2: right, 3: bottom
    private int[] insets = new int[4];

    public CustomInsetsLinearLayout(Context context) {
        super(context);
    }

    public CustomInsetsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomInsetsLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {

        // The Rect is changed in place, so the superclass receives the zeroed sides. The bottom is
        // neither stored nor cleared, so index 3 stays 0.
        if (Build.VERSION.SDK_INT >= 19) {
            this.insets[0] = insets.left;
            this.insets[1] = insets.top;
            this.insets[2] = insets.right;

            //保留insets给子view,子view自行处理
            insets.left = 0;
            insets.top = 0;
            insets.right = 0;
        }

        return super.fitSystemWindows(insets);

    }

    /**
     * Returns the live array, not a copy, so callers see later updates and their writes change the
     * stored values.
     */
    public final int[] getInsets() {
        return insets;
    }

}
