/*
 * SwipeRefreshLayout version of the flow list. After inflation it builds a FlowListLoader, finds
 * or creates a FrameLayout root, a ListView and an empty view, and gives the loader the list and
 * this refresh layout. Unlike FlowListView it has no loading view, and setConfig passes only the
 * empty view. Public setters forward to the loader, so they need onFinishInflate to have run.
 */
package com.netease.cbgbase.widget;

import android.util.AttributeSet;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvaren.pet.R;

public class SwipeRefreshFlowListView extends SwipeRefreshLayout {

    private View emptyView;
    private FlowListLoader loader;
    private ListView listView;
    private ViewGroup rootView;

    /**
     * The views are built only in onFinishInflate, which runs only for XML inflation, so an
     * instance created in code keeps null fields.
     */
    protected SwipeRefreshFlowListView(Context context) {
        super(context);
    }

    public SwipeRefreshFlowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses an inflated child with the empty id if one exists. Otherwise it inflates the default
     * layout into the root, filling it.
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

    /**
     * A child with the root id must be a FrameLayout or a RuntimeException is thrown. Without such
     * a child, a new FrameLayout is added to this layout.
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

    /**
     * Returns true before the loader and list exist. Afterwards it is true only while the list can
     * still scroll up (direction -1).
     */
    @Override
    public boolean canChildScrollUp() {
        if (loader == null || loader.getListView() == null) {
            return true;
        }

        return loader.getListView().canScrollVertically(-1);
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
     * Sets the config, then passes the current empty view: the one from initViews, or a later one
     * from setEmptyView.
     */
    public void setConfig(FlowListLoader.Config configuration) {
        loader.setConfig(configuration);
        loader.setEmptyView(emptyView);
    }

    /**
     * The replacement inherits the old empty view's visibility and must have no parent, or addView
     * throws.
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

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        loader.setOnItemClickListener(onItemClickListener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
        loader.setOnItemLongClickListener(onItemLongClickListener);
    }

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
        // The root must come first, because the fallback list and empty views are added to it.
        rootView = getFlowRootView();
        listView = getFlowListView();
        emptyView = getFlowEmptyView();

        // Starts hidden, and setEmptyView carries this visibility over to any replacement.
        emptyView.setVisibility(GONE);

        // The height is set after the drawable because setDivider resets the divider height to the
        // drawable's intrinsic height.
        listView.setDivider(ContextCompat.getDrawable(getContext(), R.drawable.comm_fl_divider_equip_list));
        listView.setDividerHeight(1);
        listView.setFooterDividersEnabled(false);
        loader.setListView(listView);
    }
}
