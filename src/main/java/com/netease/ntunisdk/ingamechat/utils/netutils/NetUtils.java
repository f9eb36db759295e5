/*
 * Reports the device's connection state as -1, 0 or 1, and the receiver forwards it to
 * InGameChatClient.mNetEvent on each broadcast it gets.
 */
package com.netease.ntunisdk.ingamechat.utils.netutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.ntunisdk.ingamechat.InGameChatClient;

public class NetUtils {

    /** -1 no network, 0 mobile, 1 wifi. */
    public static int getNetStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service, no active network and a network that is not yet connected all give
        // -1.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Every connected type other than wifi, ethernet included, counts as 0.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }

    /**
     * Hands each network change to InGameChatClient.mNetEvent.
     */
    public static class NetStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent is not inspected: any broadcast this receiver gets re-reads the state,
            // and nothing is sent while mNetEvent is null.
            if (InGameChatClient.mNetEvent != null) {
                InGameChatClient.mNetEvent.onNetChanged(getNetStatus(context));
            }
        }
    }
}
