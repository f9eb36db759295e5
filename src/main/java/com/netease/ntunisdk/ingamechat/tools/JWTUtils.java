package com.netease.ntunisdk.ingamechat.tools;

import android.util.Base64;

import org.json.JSONObject;

/**
 * Reads the claims of the client's token (a JWT): aid, the chat server's address (host, port), and whether the
 * connection uses rc4 or tls. The signature is the server's to check.
 */
public class JWTUtils {

    /** The claims, or null for a token that cannot be read. */
    public static JWTInfos processToken(String token) {
        try {
            String[] parts = token.split("\\.");
            JSONObject claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8"));
            JWTInfos infos = JWTInfos.getInstance();
            infos.aid = claims.getString("aid");
            infos.TCPHost = claims.getString("host");
            infos.port = String.valueOf(claims.getInt("port"));
            infos.rc4 = claims.optBoolean("rc4");
            infos.tls = claims.optBoolean("tls");
            return infos;
        } catch (Exception e) {
            LogUtils.e("JWTUtils", "bad token: " + e);
            return null;
        }
    }

    public static class JWTInfos {
        private static final JWTInfos instance = new JWTInfos();

        public String aid;
        public String TCPHost;
        public String port;
        public boolean rc4;
        public boolean tls;

        public static JWTInfos getInstance() {
            return instance;
        }
    }
}
