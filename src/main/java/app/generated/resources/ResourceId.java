package app.generated.resources;

public final class ResourceId {
    public static final int iv_loading_pig = app.common.base.ResourceId.iv_loading_pig;
}
