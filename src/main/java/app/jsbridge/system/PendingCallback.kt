package app.jsbridge.system

import android.app.Activity
import android.content.Intent
import app.jsbridge.core.ResultCallback
import org.json.JSONObject

/**
 * The callback waiting for the result of the activity that an action started.
 */
object PendingCallback {

    private var callback: ResultCallback? = null

    fun set(callback: ResultCallback?) {
        this.callback = callback
    }

    fun onActivityResult(resultCode: Int, data: Intent?): Boolean {
        val pending = callback ?: return false
        callback = null
        pending.onResult(resultCode == Activity.RESULT_OK,
            JSONObject().put("data", data?.data?.toString()).put("intent_callback_data", data))
        return true
    }
}
