package tabs

/** A tab's root screen that reacts when its tab is picked again: it scrolls back to its top. */
interface PremiumTabFragment {
    fun scrollToTop() {}

    /** A screen holding pages hands this to its current page. */
    fun refreshCurrentPage() = scrollToTop()
}
