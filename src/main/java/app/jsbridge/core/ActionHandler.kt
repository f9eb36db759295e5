package app.jsbridge.core

/**
 * One action of a bridge module.
 */
abstract class ActionHandler(val action: String) {

    abstract fun handle(request: BridgeRequest, callback: ResultCallback?)

    companion object {
        /** The action of the handler that answers the actions a module lacks. */
        const val DEFAULT = "*"
    }
}
