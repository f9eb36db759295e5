/*
 * A RecyclerView holder that looks up child views by id within its own row each time findView is
 * called.
 */
package com.netease.cbgbase.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    public View findView(int id) {
        return itemView.findViewById(id);
    }
}
