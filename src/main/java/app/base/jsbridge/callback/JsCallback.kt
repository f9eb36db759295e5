/*
 * Names the bridge library's callback type in this package.
 */
package app.base.jsbridge.callback

typealias JsCallback = lib.core.bridge.callback.BridgeCallback
