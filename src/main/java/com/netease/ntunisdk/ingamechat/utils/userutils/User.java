/*
 * Sends user requests through NetCore, each with a one-key JSON body such as {"aid": ...} under
 * the numeric command that gRPC.Cmd gives for its name; the RpcId passes through unchanged.
 */
package com.netease.ntunisdk.ingamechat.utils.userutils;

import com.netease.ntunisdk.ingamechat.models.UserEntity;
import com.netease.ntunisdk.ingamechat.tools.gRPC;
import com.netease.ntunisdk.ngnetcore.NetCore;
import com.netease.ntunisdk.ngnetcore.RpcId;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Each user request sends its fields as a JSON body under its command id in gRPC.Cmd. Failures are printed and
 * never thrown to the caller.
 */
public class User {

    public static void Login(long connectId, UserEntity user, RpcId e) {
        // user is dereferenced before send's try block, so a null user throws to the caller
        // instead of being printed.
        send(connectId, "User.Login", "user", user.getJsonObject(), e);
    }

    public static void updateUser(long connectId, UserEntity user, RpcId e) {
        // Sends getUpdateJsonObject, not the full getJsonObject that Login sends.
        send(connectId, "User.UpdateUser", "user", user.getUpdateJsonObject(), e);
    }

    public static void getUser(long connectId, String aid, RpcId e) {
        send(connectId, "User.GetUser", "aid", aid, e);
    }

    public static void getUserList(long connectId, List<String> aids, RpcId e) {
        send(connectId, "User.GetUserList", "aids", new JSONArray(aids), e);
    }

    private static void send(long connectId, String cmd, String key, Object value, RpcId e) {
        try {
            // Exceptions from building the body, the command lookup or the request are printed and
            // not rethrown.
            NetCore.request(connectId, gRPC.Cmd.get(cmd), new JSONObject().put(key, value), e);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
