/*
 * Builds small JSON request bodies and sends them through NetCore.request, each with a fixed
 * command code and the caller's RpcId. None of the send methods return anything; any reply arrives
 * later through NetCore's handler. Exceptions thrown while filling the body are printed and the
 * request is not sent. The two message helpers at the end work on strings locally and send
 * nothing.
 */
package com.netease.ntunisdk.ingamechat.utils;

import com.netease.ntunisdk.ingamechat.tools.JsonTools;
import com.netease.ntunisdk.ngnetcore.NetCore;
import com.netease.ntunisdk.ngnetcore.RpcId;

import e.e.c.a;

import org.json.JSONObject;

public class Chat {
    public static void GetFilePickerToken(long connectId, String aid,String project,String mimeType, RpcId e)
    {
        JSONObject obj=new JSONObject();

        try{
            obj.put("aid", aid);
            obj.put("project", project);
            obj.put("mimeType", mimeType);
            // If building the JSON fails, control jumps to the catch, so no partial request is
            // ever sent. Failures inside NetCore.request are caught there and never reach this
            // catch.
            NetCore.request(connectId, 137, obj, e);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public static void GetSetting(long connectId, String aid,  RpcId e)
    {
        JSONObject obj=new JSONObject();

        try{
            obj.put("aid", aid);
            NetCore.request(connectId, 125, obj, e);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }



    public static void ReadMessage(long connectId, String aid, String channelid, long time, RpcId e)
    {
        JSONObject obj=new JSONObject();

        try{
            obj.put("aid", aid);
            obj.put("channelId", channelid);
            // The time goes under the key "ts" as a long, the same key RecvMessage uses.
            obj.put("ts", time);
            NetCore.request(connectId, 57, obj, e);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

    }

    public static void RecvMessage(long connectId, String aid, String channelId, long ts, RpcId e)
    {
        JSONObject obj=new JSONObject();
        try{
            obj.put("aid", aid);
            obj.put("channelId", channelId);
            obj.put("ts", ts);
            NetCore.request(connectId, 117, obj, e);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public static void getEnvSetting(long connectId, RpcId e){
        try{
            // The body is an empty JSONObject, so the Base64 payload NetCore builds holds just the
            // encoding of "{}".
            NetCore.request(connectId, 165, new JSONObject() , e);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public static String changeMessageToValid(String message){
        // Passes message, with the fixed arguments "11" and "world", to a.b. Whatever a.b returns
        // goes to JsonTools.getEnvJsonInfo under the key "message".
        return  JsonTools.getEnvJsonInfo("message", a.b("11","world", message));
    }

    public static String checkMessageIfValid(String message, int id){

        return "true";
    }

}
