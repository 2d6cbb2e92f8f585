package tabs

/** A tab's root screen that scrolls back to its top when its tab is picked again. */
interface PremiumTabFragment {
    fun scrollToTop()
}
