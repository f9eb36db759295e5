/*
 * Turns download manager state changes into bridge callback results. Only SUCCESS and ERROR
 * produce a result; every other state is ignored. Success reports the file path captured when the
 * listener was built, and error reports the task's error value.
 */
package com.selvaren.pets.download;

import android.util.Log;

import lib.core.bridge.callback.BridgeCallback;
import lib.core.download.manager.DownloadManager;
import lib.core.download.manager.DownloadState;
import lib.core.download.manager.DownloadTask;

import org.json.JSONObject;

final class DownloadStateListener implements DownloadManager.StateListener {

    final BridgeCallback callback;

    final String path;

    @Override
    public final void onStateChanged(DownloadTask task) {
        try {
            DownloadState state = task.state;
            // Each terminal state sends one result, with "action" naming the outcome.
            if (state == DownloadState.SUCCESS) {
                Log.d("download_file", "DownloadState.SUCCESS");
                if (callback != null) {
                    callback.onResult(true, new JSONObject().put("action", "download_success").put("path", path));
                }
            } else if (state == DownloadState.ERROR) {
                Log.d("download_file", "DownloadState.ERROR");
                if (callback != null) {
                    callback.onResult(false, new JSONObject().put("action", "download_error").put("error", task.error));
                }
            }
        } catch (Throwable thrown) {
            // JSONException from put is checked, so it is rethrown unwrapped here.
            throw sneakyThrow(thrown);
        }
    }

    DownloadStateListener(BridgeCallback callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    // Rethrows checked exceptions (e.g. JSONException) unchanged through the listener interface.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
