/*
 * Handles the "pick_audio" bridge call. Without read-storage permission it requests it and reports
 * failure at once, so the page must call again after the grant; otherwise it registers
 * AudioPickCallback with the result relay before starting the picker with a fresh request code.
 */
package com.selvaren.pets.picker

import android.app.Activity
import android.content.Intent
import app.base.common.activity.RequestCodes
import app.base.common.activity.result.relay.ActivityResultRelay
import app.util.PermissionUtils
import app.base.jsbridge.JsRequest
import app.base.jsbridge.callback.JsCallback
import app.base.jsbridge.handler.JsHandler

class AudioPicker : JsHandler("pick_audio") {
    override fun handle(request: JsRequest, callback: JsCallback?) {
        val hasReadPermission = PermissionUtils.hasReadStoragePermission(request.context)
        if (!hasReadPermission) {
            // request.context must be an Activity here and below, or the cast throws
            // ClassCastException.
            PermissionUtils.requestReadStoragePermission(request.context as Activity, 0)
            callback?.onResult(false, null)
            return
        }
        ActivityResultRelay.register(AudioPickCallback(callback, request))
        startPicker(request.context as Activity, RequestCodes.next())
    }

    fun startPicker(activity: Activity, requestCode: Int) {
        // Only the last values take effect: the intent ends as ACTION_GET_CONTENT with type
        // "audio/mpeg".
        val intent = Intent(Intent.ACTION_PICK)
        intent.setType("audio/*")
        intent.setType("audio/mpeg")
        intent.setAction(Intent.ACTION_GET_CONTENT)
        activity.startActivityForResult(Intent.createChooser(intent, ""), requestCode)
    }
}
