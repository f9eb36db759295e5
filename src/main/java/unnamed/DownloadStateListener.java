package unnamed;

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
            if (state == DownloadState.SUCCESS) {
                Log.d("download_file", "DownloadState.SUCCESS");
                final BridgeCallback aVar = callback;
                if (aVar != null) {
                    aVar.onResult(true, new JSONObject().put("action", "download_success").put("path", path));
                }
            } else if (state == DownloadState.ERROR) {
                Log.d("download_file", "DownloadState.ERROR");
                final BridgeCallback aVar2 = callback;
                if (aVar2 != null) {
                    aVar2.onResult(false, new JSONObject().put("action", "download_error").put("error", task.error));
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    DownloadStateListener(BridgeCallback aVar, String str) {
        this.callback = aVar;
        this.path = str;
    }

    // Rethrows checked exceptions (e.g. JSONException) unchanged through the listener interface.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
