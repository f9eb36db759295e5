/*
 * Holds the web screen's content layout views and keeps the title text, close button and error
 * container for the activity.
 */
package com.netease.cbgbase.web;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.cbgbase.adapter.BaseViewHolder;

import com.selvaren.pet.R;

public class ToolbarHolder extends BaseViewHolder {

    private FrameLayout errorLayout;

    private TextView titleView;

    private TextView closeButton;

    public ToolbarHolder(View view) {
        super(view);

        // Each id is looked up once. The casts below throw ClassCastException if the layout
        // changes those views' types.
        findView(R.id.iv_toolbar_icon);
        titleView = (TextView) findView(R.id.tv_toolbar_title);
        findView(R.id.layout_toolbar_custom);
        closeButton = (TextView) findView(R.id.btn_toolbar_close);
        findView(R.id.status_bar_view);
        findView(R.id.layout_toolbar_and_status_bar);
        findView(R.id.common_web_layout);
        errorLayout = (FrameLayout) findView(R.id.comm_error_layout);
        findView(R.id.bottom_navigation_container);
    }

    public FrameLayout getErrorLayout() {
        return errorLayout;
    }

    public TextView getCloseButton() {
        return closeButton;
    }

    public TextView getTitleView() {
        return titleView;
    }

}
