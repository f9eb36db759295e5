/*
 * Header-row builder for LoadMoreRecyclerView: createView makes the row for each new holder, and
 * bindView runs each time it is bound.
 */
package com.netease.cbgbase.widget.rv;

import android.view.View;
import android.view.ViewGroup;

public abstract class HeaderItem {
    public abstract View createView(ViewGroup parent);

    public abstract void bindView(View view);
}
