package app;

import com.selvaren.pet.R;

public final class ResourceLayout {
    public static final int base_layout_toast = R.layout.base_layout_toast;
}
