/*
 * Maps dotted command names to the short command codes used on the wire. Every request code here
 * is odd and every push code is even. Nothing in the shown code reads this table; Chat passes its
 * codes to NetCore.request as int literals.
 */
package com.netease.ntunisdk.ingamechat.tools;

import java.util.HashMap;
import java.util.Map;

public class gRPC {
    /**
     * The map is filled by an instance initializer in an anonymous HashMap subclass. It stays
     * public, static and mutable, so a put from any caller changes the codes for all callers.
     */
    public static Map<String, Short> Cmd = new HashMap<String, Short>() {{
        put("Common.KeepAlive", (short) 27);
        put("User.Login", (short) 37);
        // "Common.KeepAlive" (27) and "KeepAlive" (155) are separate keys, so a lookup must use
        // the exact key.
        put("KeepAlive", (short) 155);
        put("User.UpdateUser", (short) 39);
        put("User.GetUser", (short) 41);
        put("User.GetUserList", (short) 43);
        put("Channel.Create", (short) 101);
        put("Channel.Update", (short) 103);
        put("Channel.UpdateInfo", (short) 105);
        put("Channel.UpdateName", (short) 107);
        put("Channel.Leave", (short) 109);
        put("Channel.Kick", (short) 111);
        put("Channel.GetMember", (short) 113);
        put("Channel.GetInfo", (short) 115);
        put("Channel.GetList", (short) 119);
        put("Channel.GetMessageList", (short) 121);
        put("Channel.SendMessage", (short) 131);
        put("Channel.FetchUnread", (short) 141);
        // pushes, with rpc id 0
        put("Push.Message", (short) 132);
        put("Push.UnreadChannels", (short) 142);
        put("Push.ChannelChanged", (short) 146);
        put("Push.KeepAlive", (short) 156);
    }};
}
