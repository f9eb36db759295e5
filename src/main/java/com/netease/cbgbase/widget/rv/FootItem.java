/*
 * Trailing-row builder for LoadMoreRecyclerView: createView makes the row and bindView receives
 * the list's load state, while setFootItem fills any null texts from the previous item.
 */
package com.netease.cbgbase.widget.rv;

import android.view.View;
import android.view.ViewGroup;

public abstract class FootItem {
    public CharSequence loadingText;
    public CharSequence endText;
    public CharSequence errorText;

    public abstract View createView(ViewGroup parent);

    /**
     * LoadMoreRecyclerView calls this only in load states 0, 1 and 4.
     */
    public abstract void bindView(View view, int loadState);
}
