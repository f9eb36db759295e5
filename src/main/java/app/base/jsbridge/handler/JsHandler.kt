/*
 * Names ActionHandler here; both names mean the same class.
 */
package app.base.jsbridge.handler

typealias JsHandler = app.jsbridge.core.ActionHandler
