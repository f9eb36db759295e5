package app.core.base;

import com.selvaren.pet.R;

public final class ResourceId {
    public static final int layout_error_tip = R.id.layout_error_tip;
}
