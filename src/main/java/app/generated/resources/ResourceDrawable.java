package app.generated.resources;

public final class ResourceDrawable {
    public static final int icon_loading_pig = app.common.base.ResourceDrawable.icon_loading_pig;
}
