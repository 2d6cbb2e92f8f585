package app.ui.callbacks

import com.project.rbxproject.ui.fragments.LikedQuotesFragment

/**
 * Like callback of a quote list, chosen by [kind]: 3 is the liked-quotes screen, which hands the
 * quote id and the like state shown before the tap to the shared quotes view model. Written from
 * its caller; the first commit lacks the class.
 */
class SessionPickerCallback(private val kind: Int, private val target: Any) : (String, Boolean) -> Unit {
    override fun invoke(quoteId: String, currentlyLiked: Boolean) {
        when (kind) {
            3 -> (target as LikedQuotesFragment).viewModel.toggleLike(quoteId, currentlyLiked)
            else -> throw IllegalArgumentException("Unknown kind $kind")
        }
    }
}
