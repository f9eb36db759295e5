package app.core.base;

import com.selvaren.pet.R;

public final class ResourceLayout {
    public static final int base_comm_web_error_layout = R.layout.base_comm_web_error_layout;
}
