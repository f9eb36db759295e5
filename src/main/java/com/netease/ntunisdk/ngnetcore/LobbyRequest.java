package com.netease.ntunisdk.ngnetcore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the lobby: {"header": {...}, "body": {"cmd": ..., "payload": base64 of the JSON body}}.
 */
public class LobbyRequest {

    public static class LobbyRequestHeader {
        public String version;
        public String aid;
        public String token;
        public String rpcid;
        public String streamid;

        /** The header of one request, under its rpc id. */
        public JSONObject getJsonObject(RpcId id) throws JSONException {
            rpcid = String.valueOf(id.getRpcId());
            return new JSONObject().put("version", version).put("aid", aid).put("token", token)
                    .put("rpcid", rpcid).put("streamid", streamid);
        }
    }

    public static class LobbyRequestBody {
        public int cmd;
        public String payload;

        public JSONObject getJsonObject() throws JSONException {
            return new JSONObject().put("cmd", cmd).put("payload", payload);
        }
    }
}
