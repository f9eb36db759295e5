package com.netease.ntunisdk.ingamechat.utils.netutils;

public interface NetEvent {
    /** -1 no network, 0 mobile, 1 wifi. */
    void onNetChanged(int status);
}
