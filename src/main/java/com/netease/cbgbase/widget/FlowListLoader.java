/*
 * Drives paged loading of a ListView. loadMore asks the Config for the next page, and the Config
 * answers with onPageLoaded or onPageFailed, which clear the busy flag and hide the loading views.
 * The page counter, busy flag and has-more flag are shared by these calls and reset by setConfig.
 * setListView must run before setConfig and before the item-listener setters, which use the list
 * directly. Scroll events are only passed on to an extra listener, and onScroll never calls
 * loadMore.
 */
package com.netease.cbgbase.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvaren.pet.R;

import app.util.MainThreads;

/**
 * Pages data into a list: the first page shows the loading view, an empty first page the empty view, a further page
 * the loading-more footer, and the end the finish tip. One page is asked for at a time, never past the end.
 */
public class FlowListLoader implements AbsListView.OnScrollListener {

    /**
     * What the list shows and how a page is fetched.
     */
    public abstract static class Config {

        /** The adapter that shows the rows of every page loaded so far. */
        public abstract ListAdapter getAdapter();

        /**
         * Fetches page (from 1), adds its rows to the adapter, then calls loader.onPageLoaded(rowCount, hasMore), or
         * loader.onPageFailed().
         */
        public abstract void loadPage(int page, FlowListLoader loader);
    }

    private final Context context;
    private Config config;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    private View loadingView;
    private boolean hasLoadingAnimation;
    private View loadingAllView;
    private View loadingMoreView;
    private View endView;
    private String loadFinishTip;
    private AbsListView.OnScrollListener extraOnScrollListener;
    /**
     * Number of pages loaded so far; the next request asks for page + 1.
     */
    private int page;
    /**
     * True from a request until its answer, and blocks a second request meanwhile.
     */
    private boolean loading;
    /**
     * Set from the last answer. Once it is false, loadMore does nothing until setConfig resets it.
     */
    private boolean hasMore = true;

    public FlowListLoader(Context context) {
        this.context = context;
    }

    /** Starts over with page one, asked for once the caller's set-up on the main thread has run. */
    public void setConfig(Config config) {
        this.config = config;
        page = 0;
        loading = false;
        hasMore = true;
        // Removes the finish footer of the previous run, so the new config does not start with an
        // end tip.
        if (endView != null) {
            listView.removeFooterView(endView);
            endView = null;
        }
        listView.setAdapter(config.getAdapter());
        // The first page is asked for on a later main-thread pass, after the caller's setters have
        // run. If the caller already called loadMore, page is still 0 but the busy flag makes this
        // call return; if a page has loaded, the page check skips it.
        MainThreads.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (page == 0) {
                    loadMore();
                }
            }
        });
    }

    public void setListView(ListView listView) {
        this.listView = listView;
        listView.setOnScrollListener(this);
    }

    public ListView getListView() {
        return listView;
    }

    /** The last page loaded, 0 before the first. */
    public int getPage() {
        return page;
    }

    public void loadMore() {
        // A call made while busy, after the end, or before setConfig is dropped.
        if (config == null || loading || !hasMore) {
            return;
        }
        loading = true;
        // Page 0 means nothing is shown yet, so the full loading view is used. Later pages use the
        // footer instead, added as not selectable.
        if (page == 0) {
            showLoading(true);
        } else if (loadingMoreView != null) {
            listView.addFooterView(loadingMoreView, null, false);
        }
        // loading is set before this call, so an answer given synchronously inside loadPage still
        // clears it correctly.
        config.loadPage(page + 1, this);
    }

    public void onPageLoaded(int rowCount, boolean hasMore) {
        // page counts only pages that loaded. A failed page leaves it unchanged, so the next
        // loadMore asks for the same page again.
        page++;
        this.hasMore = hasMore;
        endLoad();
        if (emptyView != null) {
            // Shows the empty view only for an empty first page: page 1 with 0 rows shows it,
            // while page 2 with 0 rows hides it.
            emptyView.setVisibility(page == 1 && rowCount == 0 ? View.VISIBLE : View.GONE);
        }
        // The end footer is added only when something lies above it. For example, page 1 with 5
        // rows and hasMore false adds it, while page 1 with 0 rows and hasMore false shows the
        // empty view instead.
        if (!hasMore && (page > 1 || rowCount > 0)) {
            View end = loadingAllView;
            // A custom end view takes precedence. Otherwise a centred text tip is built from
            // loadFinishTip, padded 24 pixels above and below; with neither set, no footer is
            // added.
            if (end == null && loadFinishTip != null) {
                TextView tip = new TextView(context);
                tip.setText(loadFinishTip);
                tip.setPadding(0, 24, 0, 24);
                tip.setGravity(android.view.Gravity.CENTER);
                end = tip;
            }
            if (end != null) {
                listView.addFooterView(end, null, false);
                // Kept so that setConfig can remove it on restart.
                endView = end;
            }
        }
    }

    public void onPageFailed() {
        endLoad();
    }

    /**
     * Shared by success and failure: it clears the busy flag, hides both loading views and stops
     * any pull-to-refresh spinner.
     */
    private void endLoad() {
        loading = false;
        showLoading(false);
        // Runs on every answer, even for a first page where no footer was added; removeFooterView
        // then finds nothing to remove.
        if (loadingMoreView != null) {
            listView.removeFooterView(loadingMoreView);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void showLoading(boolean show) {
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        ImageView pig = loadingView.findViewById(R.id.iv_loading_pig);
        // The animation is started or stopped only when it is enabled and the image holds an
        // AnimationDrawable; otherwise only the visibility changes.
        if (hasLoadingAnimation && pig != null && pig.getDrawable() instanceof AnimationDrawable) {
            if (show) {
                ((AnimationDrawable) pig.getDrawable()).start();
            } else {
                ((AnimationDrawable) pig.getDrawable()).stop();
            }
        }
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    public void setHasLoadingAnimation(boolean hasLoadingAnimation) {
        this.hasLoadingAnimation = hasLoadingAnimation;
    }

    /** The footer shown once every page is loaded, in place of the finish tip. */
    public void setLoadingAllView(View loadingAllView) {
        this.loadingAllView = loadingAllView;
    }

    public void setLoadingMoreView(View loadingMoreView) {
        this.loadingMoreView = loadingMoreView;
    }

    public void setLoadFinishTip(String loadFinishTip) {
        this.loadFinishTip = loadFinishTip;
    }

    public void setExtraOnScrollListener(AbsListView.OnScrollListener listener) {
        extraOnScrollListener = listener;
    }

    /**
     * Needs setListView first, because it sets the listener on the list directly.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        listView.setOnItemLongClickListener(listener);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (extraOnScrollListener != null) {
            extraOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (extraOnScrollListener != null) {
            extraOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
