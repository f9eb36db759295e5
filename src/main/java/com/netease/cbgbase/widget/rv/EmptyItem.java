/*
 * Empty-state row builder: LoadMoreRecyclerView calls createView to make the row, then bindView
 * each time the row is bound.
 */
package com.netease.cbgbase.widget.rv;

import android.view.View;
import android.view.ViewGroup;

public abstract class EmptyItem {
    int resId;

    CharSequence text;

    abstract View createView(ViewGroup parent);

    abstract void bindView(View emptyView);
}
