/*
 * Stand-in for the FilePicker SDK (not served by any registry): only the members the app calls. upload posts the
 * file (or the content URI's bytes) to the client's upload URL off the calling thread, reporting progress, then the
 * server's answer.
 */
package com.netease.ntunisdk.filepicker;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FilePickerClient {

    private final String project;
    private final String uploadUrl;

    public FilePickerClient(String project, boolean secure, String uploadUrl) {
        this.project = project;
        this.uploadUrl = uploadUrl;
    }

    public void upload(final Context context, final String sessionId, final Uri uri, final File file,
            final FilePickerUploadResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long total = uri != null ? -1 : file.length();
                    byte[] data;
                    try (InputStream in = uri != null ? context.getContentResolver().openInputStream(uri) : new FileInputStream(file)) {
                        data = in.readAllBytes();
                    }
                    total = data.length;
                    HttpURLConnection connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setFixedLengthStreamingMode(data.length);
                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                    connection.setRequestProperty("X-Session-Id", sessionId);
                    connection.setRequestProperty("X-Project", project);
                    connection.setRequestProperty("X-File-Name", file.getName());
                    try (OutputStream out = connection.getOutputStream()) {
                        for (int written = 0; written < data.length; ) {
                            int chunk = Math.min(8192, data.length - written);
                            out.write(data, written, chunk);
                            written += chunk;
                            handler.onProgress(written, total);
                        }
                    }
                    int code = connection.getResponseCode();
                    InputStream body = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    String response = body == null ? "" : new String(body.readAllBytes(), "UTF-8");
                    if (code / 100 == 2) {
                        handler.onSuccess(code, response);
                    } else {
                        handler.onFailure(code, response);
                    }
                } catch (Exception e) {
                    handler.onFailure(-1, String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }
}
