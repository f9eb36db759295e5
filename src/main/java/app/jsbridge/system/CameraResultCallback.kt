/*
 * Wraps a caller's callback so that camera success is reported with image_path only when the image
 * file exists; anything else reports failure.
 */
package app.jsbridge.system

import app.jsbridge.core.ResultCallback
import java.io.File
import org.json.JSONObject

class CameraResultCallback(
    private val imagePath: String,
    private val callback: ResultCallback?
) : ResultCallback {

    override fun onResult(success: Boolean, data: JSONObject?) {
        if (success && File(imagePath).exists()) {
            callback?.onResult(true, JSONObject().put("image_path", imagePath))
        } else {
            callback?.onResult(false, null)
        }
    }
}
