/*
 * Names the bridge library's request type in this package.
 */
package app.jsbridge.core

typealias BridgeRequest = lib.core.bridge.BridgeRequest
