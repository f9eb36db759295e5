/*
 * Static lookup tables built once when the class loads. One maps share type names to
 * ShareParams.type codes. The others map sharer names to classes and back again.
 */
package com.netease.ps.unisharer;

import java.util.HashMap;
import java.util.Map;

public class SharerRegistry {
    public static final Map<String, Class<?>> sharerClasses = new HashMap<>();
    public static final Map<Class<?>, String> sharerNames = new HashMap<>();

    public static final Map<String, Integer> sharerTypes = new HashMap<>();

    static {
        // share type
        sharerTypes.put("plain", 0);
        sharerTypes.put("web", 1);
        // These codes match the sharers' type checks; for example, "image" is 4, which
        // GodlikeSharer sends as bitmap bytes.
        sharerTypes.put("image", 4);
        sharerTypes.put("screen_shot", 6);

        // sharers by name
        register("qq", QqFriendSharer.class);
        register("qq_zone", QzoneSharer.class);
        register("weixin", WeixinSharer.class);
        register("weixin_zone", WeixinZoneSharer.class);
        register("weibo", WeiboSharer.class);
        register("yixin", YixinSharer.class);
        register("yixin_zone", YixinZoneSharer.class);
        register("godlike", GodlikeFriendSharer.class);
        register("godlike_zone", GodlikeTimelineSharer.class);
        register("copy_url", CopyUrlSharer.class);
    }

    /**
     * Fills both directions. Registering a name again overwrites its class, and a class registered
     * under two names keeps only the last name in sharerNames.
     */
    static void register(String name, Class<?> clazz) {
        sharerClasses.put(name, clazz);
        sharerNames.put(clazz, name);
    }
}
