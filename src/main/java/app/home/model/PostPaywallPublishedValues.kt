package app.home.model

/**
 * Sound mode and variant id published after the paywall; [EMPTY] when
 * neither is set.
 */
data class PostPaywallPublishedValues(
    val mode: String?,
    val variantId: String?
) {
    companion object {
        /**
         * Shared instance with both fields null; it equals any other all-null instance.
         */
        val EMPTY = PostPaywallPublishedValues(null, null)
    }
}
