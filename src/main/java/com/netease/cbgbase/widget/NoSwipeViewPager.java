package com.netease.cbgbase.widget;

import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Never intercepts or handles touches, so swipes do not change pages; only calls from code do.
 */
public class NoSwipeViewPager extends ViewPager {
    protected NoSwipeViewPager() {
        super(null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
