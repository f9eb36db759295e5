package app.core.base;

import com.selvaren.pet.R;

public final class ResourceString {
    public static final int check_network = R.string.check_network;
    public static final int page_not_found = R.string.page_not_found;
}
