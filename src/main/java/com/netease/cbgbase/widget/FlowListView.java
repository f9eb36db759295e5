/*
 * Pull-to-refresh list container. After inflation it builds a FlowListLoader, then finds or
 * creates a FrameLayout root, a ListView, an empty view and a loading view, and hands them to the
 * loader, which drives paging. Most public setters only forward to the loader, so they need
 * onFinishInflate to have run first. setConfig passes the loader the collected views and whether a
 * loading animation was started. canChildScrollUp reports the loader list's ability to scroll up,
 * falling back to true before the list exists.
 */
package com.netease.cbgbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.netease.cbgbase.widget.refresh.CbgRefreshLayout;

import com.selvaren.pet.R;

public class FlowListView extends CbgRefreshLayout {

    /**
     * Only the inflation constructor exists, and the fields stay null until onFinishInflate calls
     * initViews, so any setter called earlier dereferences null.
     */
    public FlowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View emptyView;
    /**
     * Set only when the fallback loading view contains the pig image and its animation is started;
     * setConfig forwards it to the loader.
     */
    private boolean loadingPigShown;
    private FlowListLoader loader;
    private ListView listView;
    private View loadingView;
    private ViewGroup rootView;

    private void initViews() {
        loader = new FlowListLoader(getContext()) {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                // 滚动到接近底部时触发加载更多
                if (totalItemCount >= 15 && firstVisibleItem + visibleItemCount >= totalItemCount - 5) {
                    loader.loadMore();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
            }


        };
        loader.setRefreshLayout(this);
        // The root must be resolved first, because the fallback list, empty and loading views are
        // all added to rootView.
        rootView = getFlowRootView();
        listView = getFlowListView();
        emptyView = getFlowEmptyView();
        loadingView = getFlowLoadingView();

        // Both start hidden, and setConfig later hands them to the loader.
        loadingView.setVisibility(GONE);
        emptyView.setVisibility(GONE);

        // The height is set after the drawable because setDivider resets the divider height to the
        // drawable's intrinsic height.
        listView.setDivider(ContextCompat.getDrawable(getContext(), R.drawable.comm_fl_divider_equip_list));
        listView.setDividerHeight(1);
        listView.setFooterDividersEnabled(false);
        loader.setListView(listView);
        // Replaces this view's own layout params with match-parent FrameLayout params.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Uses an inflated child with the empty id if one exists. Otherwise it inflates the default
     * layout without attaching it, then adds it to the root so it fills the root.
     */
    private View getFlowEmptyView() {
        View result = findViewById(R.id.flowlistview_empty);
        if (result != null) {
            return result;
        }
        result = LayoutInflater.from(getContext()).inflate(
                (R.layout.empty_result), rootView, false);
        rootView.addView(result, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        return result;
    }

    private ListView getFlowListView() {
        ListView result = findViewById(R.id.flowlistview_list);
        if (result != null) {
            return result;
        }
        result = new ListView(getContext());
        rootView.addView(result, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        return result;
    }

    private View getFlowLoadingView() {
        View result = findViewById(R.id.flowlistview_loading);
        if (result != null) {
            return result;
        }
        result = LayoutInflater.from(getContext()).inflate(R.layout.refresh_loading_view, rootView, false);
        // When the inflated layout has the pig image, its drawable is cast to AnimationDrawable
        // and started, and the flag records this for setConfig.
        ImageView pig = result.findViewById(R.id.iv_loading_pig);
        if (pig != null) {
            loadingPigShown = true;
            pig.setImageResource(R.drawable.icon_loading_pig);
            ((AnimationDrawable) pig.getDrawable()).start();
        }
        rootView.addView(result, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        return result;
    }

    /**
     * An inflated child with the root id must be a FrameLayout, otherwise a RuntimeException
     * aborts initialization. Without such a child, a new FrameLayout is added directly to this
     * layout.
     */
    private ViewGroup getFlowRootView() {
        ViewGroup result = findViewById(R.id.flowlistview_root);
        if (result != null) {
            if (!(result instanceof FrameLayout)) {
                throw new RuntimeException("root view must be FrameLayout type");
            }
            return result;
        }
        FrameLayout frameLayout = new FrameLayout(getContext());
        addView(frameLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        return frameLayout;
    }

    public ListView getListView() {
        return listView;
    }

    public int getPage() {
        return loader.getPage();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Sets the config, then passes the built-in empty and loading views. A view given earlier
     * through setLoadingView is therefore followed by another setLoadingView call with the
     * built-in one.
     */
    public void setConfig(FlowListLoader.Config configuration) {
        loader.setConfig(configuration);
        loader.setEmptyView(emptyView);
        loader.setLoadingView(loadingView);
        loader.setHasLoadingAnimation(loadingPigShown);
    }

    /**
     * Swaps the empty view inside the root and carries over the old view's visibility, so an empty
     * state that is shown stays shown. The new view must have no parent, or addView throws.
     */
    public void setEmptyView(View view) {
        int visibility = emptyView.getVisibility();
        rootView.removeView(emptyView);
        rootView.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        emptyView = view;
        loader.setEmptyView(emptyView);
        view.setVisibility(visibility);
    }

    public void setExtraOnScrollListener(AbsListView.OnScrollListener onscrolllistener) {
        loader.setExtraOnScrollListener(onscrolllistener);
    }

    public void setLoadFinishTip(String loadFinishTip) {
        loader.setLoadFinishTip(loadFinishTip);
    }

    public void setLoadingAllView(View loadingAllView) {
        loader.setLoadingAllView(loadingAllView);
    }

    public void setLoadingMoreView(View loadingMoreView) {
        loader.setLoadingMoreView(loadingMoreView);
    }

    public void setLoadingView(View view) {
        loader.setLoadingView(view);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        loader.setOnItemClickListener(onItemClickListener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
        loader.setOnItemLongClickListener(onItemLongClickListener);
    }

    /**
     * Before the loader or its list exists this returns true, meaning the child counts as
     * scrollable. Afterwards it is true only while the list can still scroll up (direction -1).
     */
    @Override
    public boolean canChildScrollUp() {
        if (loader == null || loader.getListView() == null) {
            return true;
        }
        return loader.getListView().canScrollVertically(-1);
    }
}
