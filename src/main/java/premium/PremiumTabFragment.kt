package premium

/** A page of a tabbed screen that can reload what it shows when its tab is picked again. */
interface PremiumTabFragment {
    fun refreshCurrentPage()
}
