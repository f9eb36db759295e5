/*
 * Hands out codes from the bridge's counter, so none repeat.
 */
package app.base.common.activity

object RequestCodes {
    fun next(): Int = app.jsbridge.RequestCodes.next()
}
