/*
 * Turns a page's JS confirm into a bridge call: the message names the module path and action, the
 * value carries the JSON params. The result becomes a script posted to the main thread, and
 * activity results go to PendingCallback.
 */
package app.jsbridge

import android.content.Intent
import app.jsbridge.core.BridgeRequest
import app.jsbridge.core.JsBridgeModule
import app.jsbridge.core.ResultCallback
import app.jsbridge.system.PendingCallback
import app.util.MainThreads
import com.netease.cbgbase.web.e.DefaultWebCallback
import org.json.JSONException
import org.json.JSONObject

/**
 * Hands a page's Android.loadMethod("<path>/<action>", "<json>") to that module's handler, and its answer back to the
 * page as onAndroidResult("<path>/<action>", {"success": ..., "data": ...}).
 */
class JsBridgeWebClient : DefaultWebCallback() {

    override fun onJsConfirm(message: String?, value: String?): Boolean {
        val name = message ?: return false
        // Splits at the last slash, so "a/b/pick" gives path "a/b" and action "pick"; no slash, or
        // one only at index 0, returns false and leaves the confirm unhandled.
        val slash = name.lastIndexOf('/')
        val module = (if (slash > 0) JsBridgeModule.find(name.substring(0, slash)) else null) ?: return false
        // An empty or unparsable value becomes empty params instead of failing the call.
        val params = try {
            JSONObject(if (value.isNullOrEmpty()) "{}" else value)
        } catch (e: JSONException) {
            JSONObject()
        }
        module.handle(name.substring(slash + 1), BridgeRequest(context, params), ResultCallback { success, data ->
            val answer = JSONObject().put("success", success).put("data", data)
            // quote escapes the name as a JS string literal, and the answer's JSON text is a valid
            // JS object literal.
            val script = "onAndroidResult(" + JSONObject.quote(name) + ", " + answer + ")"
            // Posted to the main handler because the callback may come from another thread and
            // evaluateJavascript must run on the UI thread; a null webView drops the answer.
            MainThreads.getMainHandler().post { webView?.evaluateJavascript(script, null) }
        })
        // True once a module is found, even if no handler for the action exists.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
        PendingCallback.onActivityResult(resultCode, data)
}
