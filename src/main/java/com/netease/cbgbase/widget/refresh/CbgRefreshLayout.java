/*
 * Wraps the base refresh layout with a pull view, a text view inside it and an optional frame
 * animation that starts when refreshing turns on.
 */
package com.netease.cbgbase.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.TextView;

import com.netease.cbgbase.widget.refresh.core.RefreshLayout;
import com.netease.cbgbase.widget.refresh.listener.OnRefreshListener;

public class CbgRefreshLayout extends RefreshLayout {

    public CbgRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TextView pullTextView;
    private View pullView;
    private AnimationDrawable animationDrawable;

    public void setOnRefreshListener(OnRefreshListener listener) {
    }

    /**
     * The resource id is applied as the pull view's background.
     */
    public void setPullViewBackground(int resId) {
        pullView.setBackgroundResource(resId) ;

    }

    public void setPullTextColor(int color) {
        pullTextView.setTextColor(color);
    }

    public View getPullView() {
        return pullView;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // The base layout updates its own state before the animation starts.
        super.setRefreshing(refreshing);
        // Only a true value with an animation present starts it; false passes straight to the base
        // method.
        if (animationDrawable != null && refreshing) {
            animationDrawable.start();
        }
    }

}
