/*
 * RecyclerView that wraps any adapter in LoadMoreAdapter, which may add a header row at position 0
 * and a trailing row after the wrapped rows. The loadState field picks the trailing row. State 3
 * drops it, state 2 with no other rows shows the empty row, and the other states show the footer,
 * which is bound only in states 0, 1 and 4. Header, empty and footer rows come from the
 * HeaderItem, EmptyItem and FootItem set beforehand. dataObserver turns any change in the wrapped
 * adapter into a full refresh of the wrapper.
 */
package com.netease.cbgbase.widget.rv;

import android.util.AttributeSet;
import android.content.Context;
import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class LoadMoreRecyclerView extends RecyclerView {
    /**
     * Set only by setHeaderItem and never cleared in this class; it adds a row at position 0 and
     * shifts every wrapped position by one.
     */
    private boolean hasHeader;
    /**
     * Starts at 0, and in this class is set only by setEnd, which also sets 0; states 2 and 3
     * change the row layout as LoadMoreAdapter reads it.
     */
    private int loadState;
    /**
     * Registered on the wrapper and the wrapped adapter: a change of the wrapped rows redraws the wrapper, so its
     * header and trailing row follow.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        // Guards against re-entry: notifyDataSetChanged on the wrapper calls this same observer
        // again, since it is registered there too.
        private boolean syncing;

        @Override
        public void onChanged() {
            if (syncing || getAdapter() == null) {
                return;
            }
            syncing = true;
            // A change in the wrapped adapter becomes a full change of the wrapper, so the header
            // and trailing row are recounted with it.
            getAdapter().notifyDataSetChanged();
            syncing = false;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };
    private boolean hasItemAnim;
    private FootItem footItem;
    private HeaderItem headerItem;
    private EmptyItem emptyItem;

    protected LoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any adapter that is not already a LoadMoreAdapter is wrapped. Both branches register
     * dataObserver before super.setAdapter, and the overridden register method also attaches it to
     * the wrapped adapter.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (adapter instanceof LoadMoreAdapter) {
            adapter.registerAdapterDataObserver(dataObserver);
            super.setAdapter(adapter);
        } else {
            adapter = new LoadMoreAdapter(adapter);
            ((LoadMoreAdapter) adapter).registerAdapterDataObserver(dataObserver);
            super.setAdapter(adapter);
        }
    }

    public void setCanLoadMore(boolean canLoadMoreData) {

    }

    public void setEmptyItem(EmptyItem emptyItem) {
        if (this.emptyItem != null) {
            // The new item takes any unset fields (resId -1, null text) from the previous item;
            // once an item has been set, the new one must not be null.
            if (emptyItem.resId == -1)
                emptyItem.resId = this.emptyItem.resId;
            if (emptyItem.text == null) emptyItem.text = this.emptyItem.text;
        }
        this.emptyItem = emptyItem;
    }

    /**
     * Sets state 0 and the footer's end text, then refreshes the whole list. This needs a FootItem
     * to be set and does nothing before an adapter is attached.
     */
    public void setEnd(CharSequence endText) {
        if (getAdapter() != null) {
            loadState = 0;
            footItem.endText = endText;
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * The new item's null texts are filled from the previous item, so a replacement keeps any
     * earlier text it does not set.
     */
    public void setFootItem(FootItem footItem) {
        if (this.footItem != null) {
            if (footItem.endText == null) footItem.endText = this.footItem.endText;
            if (footItem.loadingText == null) footItem.loadingText = this.footItem.loadingText;
            if (footItem.errorText == null) footItem.errorText = this.footItem.errorText;
        }
        this.footItem = footItem;
    }

    public void setHasItemAnim(boolean hasItemAnim) {
        this.hasItemAnim = hasItemAnim;
    }

    public void setHeaderItem(HeaderItem headerItem) {
        // A null item is rejected with a RuntimeException; after this, hasHeader stays true in
        // this class.
        if (headerItem == null) throw new RuntimeException("header item can not null");
        hasHeader = true;
        this.headerItem = headerItem;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {

    }

    /**
     * Wrapper adapter that reads hasHeader, loadState and the three items of the enclosing view on
     * each call, so changes to them show only after a notify call.
     */
    public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public RecyclerView.Adapter wrappedAdapter;
        private ScaleAnimatorFactory scaleAnimator = new ScaleAnimatorFactory();
        private LinearInterpolator interpolator = new LinearInterpolator();
        private boolean animate = false;

        public LoadMoreAdapter(RecyclerView.Adapter adapter) {
            wrappedAdapter = adapter;
        }

        /**
         * True only for the last position, and never in state 3, which has no trailing row.
         */
        private boolean isLoadMorePosition(int position) {
            return position == getItemCount() - 1 && LoadMoreRecyclerView.this.loadState != 3;
        }

        @Override
        public int getItemCount() {
            // State 3 shows the wrapped rows only; any other state adds one trailing row, plus one
            // header row when hasHeader is set. For example, 4 wrapped rows with a header give 6
            // rows, the last being the trailing row.
            if (LoadMoreRecyclerView.this.loadState == 3) {
                return wrappedAdapter.getItemCount();
            } else {
                if (LoadMoreRecyclerView.this.hasHeader) {
                    return wrappedAdapter.getItemCount() + 2;
                }
                return wrappedAdapter.getItemCount() + 1;
            }
        }
        // -402: header, -403: empty, -404: footer
        @Override
        public int getItemViewType(int position) {
            if (position == 0 && LoadMoreRecyclerView.this.hasHeader) {
                return -402;
            }
            // Rows other than the trailing row take the wrapped type, read one position earlier
            // when there is a header. Wrapped types must avoid -402 to -404, which
            // onCreateViewHolder claims.
            if (!isLoadMorePosition(position))
                return wrappedAdapter.getItemViewType(LoadMoreRecyclerView.this.hasHeader
                        ? position - 1 : position);
            else {
                // A count of 1 means there is no header and no wrapped row; only then, and only in
                // state 2, is the trailing row the empty row. For example, state 2 with 0 wrapped
                // rows gives type -403.
                if (LoadMoreRecyclerView.this.loadState == 2 && getItemCount() == 1) {
                    return -403;
                } else {
                    return -404;
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (!isLoadMorePosition(position)) {
                // The header holder is bound through ItemViewHolder.bind, which HeaderViewHolder
                // routes to HeaderItem.bindView.
                if (position == 0 && LoadMoreRecyclerView.this.hasHeader) {
                    if (holder instanceof ItemViewHolder)
                        ((ItemViewHolder) holder).bind();
                } else {
                    if (animate && LoadMoreRecyclerView.this.hasItemAnim) {
                        Animator[] animators = scaleAnimator.createScaleAnimators(holder.itemView);
                        for (Animator animator : animators) {
                            animator.setDuration(250).start();
                            animator.setInterpolator(interpolator);
                        }
                    }
                    // Behind a header, a wrapped row gets its position minus one, e.g. position 3
                    // binds wrapped row 2.
                    wrappedAdapter.onBindViewHolder(holder, LoadMoreRecyclerView.this.hasHeader ? position - 1 : position);
                }
            } else {
                // The trailing row spans the full width; in a staggered grid its layout params are
                // marked full-span.
                if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams)
                        ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                } else if (getLayoutManager() instanceof GridLayoutManager) {
                    final GridLayoutManager gridLayoutManager = (GridLayoutManager) getLayoutManager();
                    // A grid gets a span lookup, set again on each bind of the trailing row. It
                    // gives every negative view type the full span count, which covers the header,
                    // empty and footer rows and any negative wrapped type; all other types get one
                    // span.
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int i) {
                            int type = getAdapter().getItemViewType(i);
                            if (type < 0)
                                return gridLayoutManager.getSpanCount();
                            return 1;
                        }
                    });
                }
                if (holder instanceof ItemViewHolder)
                    ((ItemViewHolder) holder).bind();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each special type builds its view from the matching item, with this RecyclerView as
            // parent, so that item must be set before the row first appears.
            if (viewType == -404) {
                return new FootViewHolder();
            }
            if (viewType == -403) {
                return new EmptyViewHolder();
            }
            if (viewType == -402) {
                return new HeaderViewHolder();
            }
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            // Registers on both adapters, so one observer hears changes to the wrapper and to the
            // wrapped rows; unregister mirrors this.
            super.registerAdapterDataObserver(observer);
            wrappedAdapter.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);
            wrappedAdapter.unregisterAdapterDataObserver(observer);
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            public ItemViewHolder(View itemView) {
                super(itemView);
            }

            /**
             * The base bind does nothing; the header, empty and footer holders override it to call
             * their item's bindView.
             */
            public void bind() {
            }
        }

        private class HeaderViewHolder extends ItemViewHolder {

            public HeaderViewHolder() {
                super(headerItem.createView(LoadMoreRecyclerView.this));
            }

            @Override
            public void bind() {
                super.bind();

                headerItem.bindView(itemView);
            }
        }

        private class EmptyViewHolder extends ItemViewHolder {

            public EmptyViewHolder() {
                super(emptyItem.createView(LoadMoreRecyclerView.this));
            }

            @Override
            public void bind() {
                super.bind();
                emptyItem.bindView(itemView);
            }
        }

        private class FootViewHolder extends ItemViewHolder {
            private View loadMoreView;

            public FootViewHolder() {
                super(footItem.createView(LoadMoreRecyclerView.this));
                loadMoreView = itemView;
            }

            @Override
            public void bind() {
                super.bind();

                // In any other state, such as state 2 with rows present, bindView is skipped and
                // the footer keeps what it last showed.
                if (loadState == 1 ||
                        loadState == 0 ||
                        loadState == 4) {

                    footItem.bindView(loadMoreView, loadState);
                }
            }
        }
    }
}
