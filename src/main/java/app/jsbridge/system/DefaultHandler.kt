/*
 * Registered under "*", it answers every action a module lacks with failure.
 */
package app.jsbridge.system

import app.jsbridge.core.ActionHandler
import app.jsbridge.core.BridgeRequest
import app.jsbridge.core.ResultCallback
import org.json.JSONObject

/**
 * Answers an action that the module lacks.
 */
class DefaultHandler : ActionHandler(DEFAULT) {
    override fun handle(request: BridgeRequest, callback: ResultCallback?) {
        // The page gets success false and data {"error": "unsupported action"}; with a null
        // callback nothing is sent.
        callback?.onResult(false, JSONObject().put("error", "unsupported action"))
    }
}
