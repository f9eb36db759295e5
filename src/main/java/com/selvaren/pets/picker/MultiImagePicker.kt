/*
 * Handles the "pick_multi_image" bridge call with the same permission check and early failure as
 * the audio picker. When permission is held, it registers MultiImagePickCallback with the result
 * relay and then runs a chain of calls starting at e.h.a.a.a. That chain receives the activity,
 * the maximum count, a theme style and the request code.
 */
package com.selvaren.pets.picker

import android.app.Activity
import app.base.common.activity.RequestCodes
import app.base.common.activity.result.relay.ActivityResultRelay
import app.util.PermissionUtils
import app.base.jsbridge.JsRequest
import app.base.jsbridge.callback.JsCallback
import app.base.jsbridge.handler.JsHandler
import com.selvaren.pet.R

class MultiImagePicker : JsHandler("pick_multi_image") {
    private fun startMatisse(activity: Activity, maxCount: Int, requestCode: Int) {
        val creator = e.h.a.a.a(activity).a(e.h.a.b.b())
        creator.a(true)
        creator.b(maxCount)
        creator.d(R.style.Matisse_Dracula)
        creator.b(true)
        creator.c(true)
        creator.c(-1)
        creator.a(0.85f)
        creator.a(e.h.a.l.b.a())
        creator.b(false)
        creator.a(requestCode)
    }

    override fun handle(request: JsRequest, callback: JsCallback?) {
        val hasReadPermission = PermissionUtils.hasReadStoragePermission(request.context)
        if (!hasReadPermission) {
            PermissionUtils.requestReadStoragePermission(request.context as Activity, 0)
            callback?.onResult(false, null)
            return
        }
        ActivityResultRelay.register(MultiImagePickCallback(callback, request))
        // optInt returns 0 for a missing "max_count", and max with 1 lifts that, or any negative
        // value, to 1.
        startMatisse(
            request.context as Activity,
            Math.max(request.params.optInt("max_count"), 1),
            RequestCodes.next()
        )
    }
}
