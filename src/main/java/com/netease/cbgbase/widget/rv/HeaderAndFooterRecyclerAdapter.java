/*
 * Adapter that shows a list of header views, then the wrapped adapter's rows, then a list of
 * footer views. Header and footer rows use view types of 100 and above, which get an empty
 * FrameLayout holder, and binding moves the stored view into that frame. Every call passed to the
 * wrapped adapter has its position shifted down by the header count. The header and footer lists
 * are held by reference, so edits to them show after the next notify call.
 */
package com.netease.cbgbase.widget.rv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class HeaderAndFooterRecyclerAdapter extends RecyclerView.Adapter {
    private List<View> headers, footers;
    public RecyclerView.Adapter wrappedAdapter;
    private Context context;

    public HeaderAndFooterRecyclerAdapter(Context context, RecyclerView.Adapter adapter, List<View> headers, List<View> footers) {
        this.context = context;
        this.wrappedAdapter = adapter;
        this.headers = headers;
        this.footers = footers;
    }

    private View removeFromParent(View view) {
        if (view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }

    @Override
    public int getItemCount() {
        // Total rows, e.g. 2 headers, 5 wrapped rows and 1 footer give 8.
        return headers.size() + footers.size() + getWrappedItemCount();
    }

    /**
     * Header ids are 20000 plus the position, and footer ids are 30000 plus the footer index; with
     * 2 headers and 5 wrapped rows, position 8 is footer 1 and gets id 30001.
     */
    @Override
    public long getItemId(int position) {
        if (position < headers.size()) {
            return position + 20000;
        }
        if (position >= headers.size() + getWrappedItemCount()) {
            return position + 30000 - headers.size() - getWrappedItemCount();
        }
        return wrappedAdapter.getItemId(position - headers.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // Header types are 100 plus the header index, and footer types are 200 plus the footer
            // index; with 2 headers and 5 wrapped rows, position 7 is footer 0 and gets type 200.
            return position + 100;
        }
        if (position >= headers.size() + getWrappedItemCount()) {
            return position + 200 - headers.size() - getWrappedItemCount();
        }
        int type = wrappedAdapter.getItemViewType(position - headers.size());
        // Wrapped types must stay below 100, because onCreateViewHolder sends every type from 100
        // up to a header or footer frame.
        if (type >= 100) {
            throw new IllegalArgumentException("getItemViewType to large for adapter ,make sure it is not bigger than TYPE_HEADER_START =100");
        }
        return type;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Header and footer rows take the full bind, as do calls without payloads; only wrapped
        // rows receive the payloads.
        if (payloads.isEmpty() || position < headers.size() || position >= headers.size() + getWrappedItemCount())
            onBindViewHolder(holder, position);
        else
            wrappedAdapter.onBindViewHolder(holder, position - headers.size(), payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header or footer row: an empty, full-width frame that onBindViewHolder fills.
        if (viewType >= 100) {
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(frameLayout) {
            };
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    private int getWrappedItemCount() {
        // A null wrapped adapter counts as zero rows here.
        return wrappedAdapter == null ? 0 : wrappedAdapter.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < headers.size()) {
            ViewGroup viewGroup = (ViewGroup) holder.itemView;
            // A recycled frame may still hold another header or footer, so it is cleared first.
            viewGroup.removeAllViews();
            View header = headers.get(position);
            // An Android view can have only one parent, so the header is detached from any frame
            // it sat in before it is added here.
            removeFromParent(header);
            viewGroup.addView(header);
        } else if (position >= headers.size() + getWrappedItemCount()) {
            ViewGroup viewGroup = (ViewGroup) holder.itemView;
            viewGroup.removeAllViews();
            // Footer index, e.g. 2 headers and 5 wrapped rows put position 8 at footers.get(1).
            View footer = footers.get(position - getWrappedItemCount() - headers.size());
            removeFromParent(footer);
            viewGroup.addView(footer);
        } else {
            wrappedAdapter.onBindViewHolder(holder, position - headers.size());
        }
    }
}
