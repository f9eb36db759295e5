package com.netease.ntunisdk.ingamechat.tools;

import java.util.HashMap;
import java.util.Map;

public class gRPC {
    /**
     * Maps command names to numeric command ids; keys must stay unique.
     */
    public static Map<String, Short> Cmd = new HashMap<String, Short>() {{
        put("Common.KeepAlive", (short) 27);
        put("User.Login", (short) 37);
        put("KeepAlive", (short) 155);
    }};
}
