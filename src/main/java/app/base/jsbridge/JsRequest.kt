/*
 * Names the bridge library's request type in this package.
 */
package app.base.jsbridge

typealias JsRequest = lib.core.bridge.BridgeRequest
