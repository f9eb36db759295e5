/*
 * Wraps a bridge callback for an activity result. On success it parses the "data" string as a Uri,
 * resolves it to a path through UriHelper and reports it as "audio_path"; on failure it forwards
 * false with no data.
 */
package com.selvaren.pets.picker

import android.net.Uri
import app.base.common.util.UriHelper
import app.base.jsbridge.JsRequest
import app.base.jsbridge.callback.JsCallback
import org.json.JSONObject

class AudioPickCallback(
    private val callback: JsCallback?,
    private val request: JsRequest
) : JsCallback {
    override fun onResult(success: Boolean, data: JSONObject?) {
        if (success) {
            val filePath = data?.getString("data")
            callback?.onResult(
                true,
                JSONObject().put("audio_path", UriHelper.resolvePath(request.context, Uri.parse(filePath)))
            )
        } else {
            callback?.onResult(false, null)
        }
    }
}
