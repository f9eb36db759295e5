/*
 * Modules sit in a static map keyed by path; each keeps its handlers keyed by action, and handle
 * falls back to the handler registered under DEFAULT.
 */
package app.jsbridge.core

/**
 * The actions under one path, as a page calls them: Android.loadMethod("<path>/<action>", "<json params>").
 */
open class JsBridgeModule(val path: String) {

    private val handlers = HashMap<String, ActionHandler>()

    fun register(handler: ActionHandler) {
        // A second handler for the same action replaces the first.
        handlers[handler.action] = handler
    }

    /**
     * With neither a matching nor a default handler nothing runs and the callback is never called.
     */
    fun handle(action: String, request: BridgeRequest, callback: ResultCallback?) {
        (handlers[action] ?: handlers[ActionHandler.DEFAULT])?.handle(request, callback)
    }

    companion object {
        private val modules = HashMap<String, JsBridgeModule>()

        @JvmStatic
        fun install(module: JsBridgeModule) {
            // Installing another module with the same path replaces the earlier one.
            modules[module.path] = module
        }

        @JvmStatic
        fun find(path: String): JsBridgeModule? = modules[path]
    }
}
