package app.ui.callbacks

import android.view.View
import androidx.viewbinding.ViewBinding
import app.sound.model.Quote
import app.ui.binding.InsightCardItemBinding
import com.project.rbxproject.ui.fragments.ExploreFragment

class QuoteLikeClickListener(
    val fragment: ExploreFragment,
    val item: Quote,
    val binding: ViewBinding
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The like state is read before toggling and that pre-toggle value is passed to
        // bindLikeCount.
        val (viewModel, quoteId, cachedLikeState) = Triple(
            fragment.exploreViewModel, item.quoteId, item.isLikedByUser
        )
        viewModel.toggleQuoteLike(quoteId, cachedLikeState)
        with(fragment.viewAdapterUtility) {
            // The binding must be an InsightCardItemBinding, or the cast throws
            // ClassCastException.
            val binding = binding as InsightCardItemBinding
            bindLikeCount(
                binding.heartIcon,
                binding.likeCountTextView,
                cachedLikeState,
                1
            )
        }
    }
}
