/*
 * Listener for an upload that reports progress, a success result, or a failure with its code and
 * message.
 */
package com.netease.ntunisdk.ingamechat.handlers;

public interface UploadHandler {
    void onProgress(float progress);

    void onSuccess(String result);

    void onFailure(int errorCode, String errorMessage);
}
