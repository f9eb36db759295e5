package com.netease.cbgbase.web;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.cbgbase.adapter.BaseViewHolder;

import app.common.base.ResourceId;

public class ToolbarHolder extends BaseViewHolder {

    private FrameLayout errorLayout;

    private TextView titleView;

    private TextView closeButton;

    public ToolbarHolder(View view) {
        super(view);

        ImageView iconView = (ImageView) findView(ResourceId.iv_toolbar_icon);
        titleView = (TextView) findView(ResourceId.tv_toolbar_title);
        findView(ResourceId.layout_toolbar_custom);
        closeButton = (TextView) findView(ResourceId.btn_toolbar_close);
        findView(ResourceId.status_bar_view);
        findView(ResourceId.layout_toolbar_and_status_bar);
        RelativeLayout webLayout = (RelativeLayout) findView(ResourceId.common_web_layout);
        errorLayout = (FrameLayout) findView(ResourceId.comm_error_layout);
        FrameLayout bottomLayout = (FrameLayout) findView(ResourceId.bottom_navigation_container);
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
