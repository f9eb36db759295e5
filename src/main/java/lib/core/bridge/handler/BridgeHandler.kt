package lib.core.bridge.handler

import app.jsbridge.core.ActionHandler
import lib.core.bridge.BridgeRequest
import lib.core.bridge.callback.BridgeCallback
import org.json.JSONException

/**
 * An ActionHandler under its other name; the three arguments after the action are kept and read by nothing.
 */
abstract class BridgeHandler(action: String, val extra: Any?, val flags: Int, val tag: Any?) : ActionHandler(action) {

    @Throws(JSONException::class)
    abstract fun handleRequest(request: BridgeRequest, callback: BridgeCallback?)

    override fun handle(request: BridgeRequest, callback: BridgeCallback?) = handleRequest(request, callback)
}
