package com.netease.ntunisdk.ngnetcore;

/**
 * What NetCore reports of a connection.
 */
public interface CallBack {
    void onClose(long connectId);

    void onConnected(long connectId);

    void onReconnect(long connectId);

    void onReconnectFailed(long connectId);

    void onResult(long connectId, String result);
}
