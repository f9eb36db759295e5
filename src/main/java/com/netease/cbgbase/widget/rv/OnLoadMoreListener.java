/*
 * Interface with no methods, taken as the listener type by
 * LoadMoreRecyclerView.setOnLoadMoreListener.
 */
package com.netease.cbgbase.widget.rv;

public interface OnLoadMoreListener {
}
