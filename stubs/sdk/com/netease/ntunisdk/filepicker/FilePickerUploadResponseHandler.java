/* Stand-in for the FilePicker SDK (not served by any registry): what an upload reports. */
package com.netease.ntunisdk.filepicker;

public interface FilePickerUploadResponseHandler {
    void onProgress(long bytesWritten, long totalSize);

    void onSuccess(int statusCode, String response);

    void onFailure(int statusCode, String message);
}
