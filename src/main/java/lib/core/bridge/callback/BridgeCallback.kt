package lib.core.bridge.callback

import org.json.JSONObject

/**
 * The answer of a bridge action.
 */
fun interface BridgeCallback {
    fun onResult(success: Boolean, data: JSONObject?)
}
