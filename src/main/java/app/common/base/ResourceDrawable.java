package app.common.base;

import com.selvaren.pet.R;

public final class ResourceDrawable {
    public static final int comm_fl_divider_equip_list = R.drawable.comm_fl_divider_equip_list;
    public static final int icon_loading_pig = R.drawable.icon_loading_pig;
}
