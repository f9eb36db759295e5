/*
 * Handles the "download_file" bridge request by downloading a URL to a file path that must lie
 * under the app storage root. It decodes the URL, checks the path, creates missing parent folders,
 * configures the shared download manager and starts a task. The result comes later through
 * DownloadStateListener, which holds this request's callback and path. Any exception raised before
 * the task starts is reported at once as download_error.
 */
package com.selvaren.pets.download;

import android.util.Log;

import app.jsbridge.system.SystemBridge;
import app.util.StoragePaths;

import lib.core.bridge.BridgeRequest;
import lib.core.bridge.callback.BridgeCallback;
import lib.core.bridge.handler.BridgeHandler;
import lib.core.download.manager.DownloadManager;
import lib.core.download.manager.DownloadTask;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载文件
 **/
public final class DownloadFileHandler extends BridgeHandler {

    public DownloadFileHandler() {
        super("download_file", null, 2, null);
    }

    @Override
    public void handleRequest(BridgeRequest request, BridgeCallback callback) throws JSONException {
        try {
            // A missing "url" makes getString throw JSONException, which the catch below reports
            // as download_error.
            String url = URLDecoder.decode(request.getParams().getString("url"));
            final String filePath = request.getParams().optString("filePath");
            // The containment check runs before any folders are created, so nothing is made on
            // disk for a rejected path.
            if (!SystemBridge.INSTANCE.isInsideDir(new File(StoragePaths.getRootDir()), new File(filePath))) {
                throw new IllegalArgumentException("filePath is outside " + StoragePaths.getRootDir());
            }
            // Parent folders are created here so the download task can write into the target path.
            if (!new File(filePath).getParentFile().exists()) {
                new File(filePath).getParentFile().mkdirs();
            }
            DownloadManager.Config config = new DownloadManager.Config(request.getContext());
            config.setClientProvider(new DownloadClientProvider());
            DownloadManager.getInstance().configure(config);
            // The listener is set on the manager singleton for each request, so outcomes go to the
            // most recent request's callback and path.
            DownloadManager.getInstance().setStateListener(new DownloadStateListener(callback, filePath));
            DownloadTask downloadTask = DownloadTask.create(filePath, url);
            DownloadManager.getInstance().start(downloadTask);
            Log.d("download_file", "handRequest:" + url + ", filepath:" + filePath);
        } catch (Exception e) {
            // The callback may be null, in which case failures are only printed.
            if (callback != null) {
                callback.onResult(false, new JSONObject().put("action", "download_error").put("error", e.getMessage()));
            }
            e.printStackTrace();
        }
    }
}
