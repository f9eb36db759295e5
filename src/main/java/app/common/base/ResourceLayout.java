package app.common.base;

import com.selvaren.pet.R;

public final class ResourceLayout {
    public static final int comm_web_activity = R.layout.comm_web_activity;
    public static final int empty_result = R.layout.empty_result;
    public static final int refresh_loading_view = R.layout.refresh_loading_view;
}
