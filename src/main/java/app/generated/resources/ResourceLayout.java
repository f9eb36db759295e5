package app.generated.resources;

public final class ResourceLayout {
    public static final int refresh_loading_view = app.common.base.ResourceLayout.refresh_loading_view;
}
