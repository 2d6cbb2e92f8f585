package app.nordeza.ui

/**
 * What [PageChangeDispatcher] kind 3 drives: a pager adapter that caps the lifecycle of its page
 * fragments (only the current page resumed) and updates the caps when the page changes. The pager
 * library keeps its own such enforcer internal.
 */
interface PageLifecycleEnforcer {
    fun updateFragmentMaxLifecycle(dataSetChanged: Boolean)
}
