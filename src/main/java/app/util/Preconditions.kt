package app.util

import app.home.model.AssignmentOwner
import app.home.model.PostPaywallAssignment
import app.home.model.PostPaywallEnrollment
import app.home.model.PostPaywallPinning
import app.home.model.PostPaywallPublishedValues
import java.util.Locale

/** The post-paywall experiment's pin. */
object Preconditions {
    /**
     * A [stored] assignment is kept as it is. Otherwise the published values decide: a variant id
     * (trimmed, at most 36 characters; blank or "unpublished" counts as none) pins the arm its mode
     * names ("post_purchase", else home) as a new pin; with none, the home arm is used unpublished
     * and not pinned, so a later read may still pin.
     */
    fun resolvePin(stored: PostPaywallAssignment?, readPublished: () -> PostPaywallPublishedValues): PostPaywallPinning {
        if (stored != null) return PostPaywallPinning(stored, false)
        val published = readPublished()
        val variantId = published.variantId?.trim()
            ?.takeIf { it.isNotEmpty() && !it.equals("unpublished", ignoreCase = true) }
            ?.take(36)
            ?: return PostPaywallPinning(PostPaywallAssignment(AssignmentOwner.HOME, "unpublished", PostPaywallEnrollment.UNPUBLISHED), false)
        val arm = if (published.mode?.trim()?.lowercase(Locale.ROOT) == AssignmentOwner.POST_PURCHASE.wireName) AssignmentOwner.POST_PURCHASE else AssignmentOwner.HOME
        return PostPaywallPinning(PostPaywallAssignment(arm, variantId, PostPaywallEnrollment.PUBLISHED), true)
    }
}
