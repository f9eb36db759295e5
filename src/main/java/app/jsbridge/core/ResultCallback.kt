/*
 * Names the bridge library's callback type in this package.
 */
package app.jsbridge.core

typealias ResultCallback = lib.core.bridge.callback.BridgeCallback
