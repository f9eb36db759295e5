/*
 * Sets the bridge's single pending callback; registering again replaces the earlier one.
 */
package app.base.common.activity.result.relay

import app.jsbridge.core.ResultCallback
import app.jsbridge.system.PendingCallback

object ActivityResultRelay {
    fun register(callback: ResultCallback?) = PendingCallback.set(callback)
}
