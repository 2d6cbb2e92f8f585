package app.controllers

/** Receives network availability changes from [app.core.NetworkCallbackAdapter]. */
interface NetworkAwareController {
    fun setNetworkAvailable(available: Boolean)
}
