package app.common.base;

import com.selvaren.pet.R;

public final class ResourceLayout {
    public static final int comm_web_activity = R.layout.comm_web_activity;
}
