/*
 * Linear layout manager whose smooth scrolls stop with the target item aligned to the start of the
 * list instead of merely brought into view. smoothScrollToPosition builds a fresh scroller for
 * each request and hands it to startSmoothScroll.
 */
package com.netease.cbgbase.widget.rv;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManagerWithScrollTop extends LinearLayoutManager {

    /**
     * Only the layout-attribute constructor exists, so the manager is built from XML attributes.
     */
    public LinearLayoutManagerWithScrollTop(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        TopSmoothScroller scroller = new TopSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    class TopSmoothScroller extends LinearSmoothScroller {

        public TopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // SNAP_TO_START puts the target's top edge on the list's top edge, even when the item
            // is already partly visible.
            return SNAP_TO_START;
        }
    }
}
