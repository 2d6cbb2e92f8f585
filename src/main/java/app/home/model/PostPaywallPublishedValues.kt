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

        /** The values the server published (post_paywall_mode, post_paywall_variant_id); others count as unset. */
        fun read(): PostPaywallPublishedValues {
            val remote = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance()
            fun published(key: String): String? = remote.getValue(key)
                .takeIf { it.source == com.google.firebase.remoteconfig.FirebaseRemoteConfig.VALUE_SOURCE_REMOTE }?.asString()
            return PostPaywallPublishedValues(published("post_paywall_mode"), published("post_paywall_variant_id"))
        }
    }
}
