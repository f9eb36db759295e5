/*
 * On success it takes the Intent stored under "intent_callback_data", passes it to e.h.a.a.a and
 * resolves each element of the returned list through UriHelper into a "path_list" JSON array. A
 * missing entry or a failed result reports false.
 */
package com.selvaren.pets.picker

import android.content.Intent
import app.base.common.util.UriHelper
import app.base.jsbridge.JsRequest
import app.base.jsbridge.callback.JsCallback
import org.json.JSONArray
import org.json.JSONObject

class MultiImagePickCallback(
    private val callback: JsCallback?,
    private val request: JsRequest
) : JsCallback {
    override fun onResult(success: Boolean, data: JSONObject?) {
        if (success) {
            val intent = data?.opt("intent_callback_data")
            if (intent == null) {
                callback?.onResult(false, null)
                return
            }

            // The cast throws ClassCastException if the stored value is not an Intent; a null list
            // yields an empty "path_list".
            val list = e.h.a.a.a(intent as Intent)
            val paths = JSONArray()
            list?.forEach {
                paths.put(UriHelper.resolvePath(request.context, it))
            }
            callback?.onResult(true, JSONObject().put("path_list", paths))
        } else {
            callback?.onResult(false, null)
        }
    }
}
