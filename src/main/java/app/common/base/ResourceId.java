package app.common.base;

import com.selvaren.pet.R;

public final class ResourceId {
    public static final int bottom_navigation_container = R.id.bottom_navigation_container;
    public static final int btn_toolbar_close = R.id.btn_toolbar_close;
    public static final int comm_error_layout = R.id.comm_error_layout;
    public static final int comm_progress_bar = R.id.comm_progress_bar;
    public static final int comm_web_view = R.id.comm_web_view;
    public static final int flowlistview_empty = R.id.flowlistview_empty;
    public static final int flowlistview_list = R.id.flowlistview_list;
    public static final int flowlistview_loading = R.id.flowlistview_loading;
    public static final int flowlistview_root = R.id.flowlistview_root;
    public static final int iv_loading_pig = R.id.iv_loading_pig;
    public static final int common_web_layout = R.id.common_web_layout;
    public static final int iv_toolbar_icon = R.id.iv_toolbar_icon;
    public static final int layout_content = R.id.layout_content;
    public static final int layout_toolbar_and_status_bar = R.id.layout_toolbar_and_status_bar;
    public static final int layout_toolbar_custom = R.id.layout_toolbar_custom;
    public static final int pattern = R.id.pattern;
    public static final int progress = R.id.progress;
    public static final int status_bar_view = R.id.status_bar_view;
    public static final int tv_toolbar_title = R.id.tv_toolbar_title;
}
