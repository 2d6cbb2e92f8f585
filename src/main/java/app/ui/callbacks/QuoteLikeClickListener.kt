/*
 * Handles taps on a quote's like button in three places: it updates the like UI at once, then asks
 * a view model to persist the toggle. The home and all-quotes cards flip the shared like refs,
 * adjust the count and redraw from those refs, so the card and later clicks agree. The explore
 * cards redraw from the quote's cached liked flag instead.
 */
package app.ui.callbacks

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import app.sound.model.Quote
import app.ui.binding.AllQuotesItemBinding
import app.ui.binding.HomeQuoteBinding
import app.ui.binding.InsightCardItemBinding
import com.project.rbxproject.ui.fragments.AllQuotesFragment
import com.project.rbxproject.ui.fragments.ExploreFragment
import com.project.rbxproject.ui.fragments.HomeFragment
import app.util2.NumberFormatter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * Mode comes from the constructor used: 1 for HomeFragment, 0 for AllQuotesFragment, 2 for the
 * insight cards of ExploreFragment. The refs hold like state that later clicks read back (the
 * explore cards keep none).
 */
class QuoteLikeClickListener private constructor(
    private val mode: Int,
    private val item: Quote,
    private val isLikedRef: Ref.BooleanRef,
    private val likeCountRef: Ref.IntRef,
    private val binding: ViewBinding,
    private val fragment: Fragment
) : View.OnClickListener {

    /**
     * Shares the caller's refs, so the home card's bound state and this listener change together.
     */
    constructor(
        item: Quote,
        isLikedRef: Ref.BooleanRef,
        likeCountRef: Ref.IntRef,
        binding: ViewBinding,
        fragment: HomeFragment
    ) : this(1, item, isLikedRef, likeCountRef, binding, fragment)

    constructor(
        isLikedRef: Ref.BooleanRef,
        likeCountRef: Ref.IntRef,
        binding: AllQuotesItemBinding,
        fragment: AllQuotesFragment,
        item: Quote
    ) : this(0, item, isLikedRef, likeCountRef, binding, fragment)

    /**
     * Creates its own empty refs, which the explore path never reads.
     */
    constructor(
        fragment: ExploreFragment,
        item: Quote,
        binding: ViewBinding
    ) : this(2, item, Ref.BooleanRef(), Ref.IntRef(), binding, fragment)

    override fun onClick(v: View?) {
        when (mode) {
            2 -> {
                // The like state is read before toggling, and the heart is drawn with the state
                // the tap turns it to.
                val (viewModel, quoteId, cachedLikeState) = Triple(
                    (fragment as ExploreFragment).exploreViewModel, item.quoteId, item.isLikedByUser
                )
                viewModel.toggleQuoteLike(quoteId, cachedLikeState)
                with((fragment as ExploreFragment).viewAdapterUtility) {
                    val binding = binding as InsightCardItemBinding
                    bindLikeCount(
                        binding.heartIcon,
                        binding.likeCountTextView,
                        !cachedLikeState,
                        1
                    )
                }
            }

            0 -> {
                val b = binding as AllQuotesItemBinding
                val f = fragment as AllQuotesFragment
                val q = item
                // The state before the toggle decides the count change and is what the view model
                // receives. Example: liked at 4 becomes unliked at 3, and unliked at 4 becomes
                // liked at 5. A liked count of 0 stays at 0 through the floor.
                val wasLiked = isLikedRef.element
                isLikedRef.element = !wasLiked
                likeCountRef.element =
                    if (wasLiked) (likeCountRef.element - 1).coerceAtLeast(0)
                    else likeCountRef.element + 1

                // The text is set here and then passed again to bindLikeCount along with the new
                // state and count.
                b.likeCountTextView.text = NumberFormatter.format(likeCountRef.element)
                f.viewAdapterUtility.bindLikeCount(
                    b.heartIcon,
                    b.likeCountTextView,
                    isLikedRef.element,
                    likeCountRef.element
                )

                // The UI changes before the view model call, so the card updates without waiting
                // for it.
                f.quotesViewModel.toggleLike(q.quoteId, wasLiked)
            }

            else -> {
                val b = binding
                val f = fragment as HomeFragment
                // A quote without an id returns here before any ref or view changes, so the tap
                // does nothing.
                val id = item.quoteId ?: return
                val wasLiked = isLikedRef.element
                isLikedRef.element = !wasLiked
                likeCountRef.element =
                    if (wasLiked) (likeCountRef.element - 1).coerceAtLeast(0)
                    else likeCountRef.element + 1
                (b as HomeQuoteBinding).likeCountTextView.text = NumberFormatter.format(likeCountRef.element)
                HomeFragment.bindPlayIndicator(b, f, isLikedRef.element, likeCountRef.element)

                val viewModel = f.homeViewModel
                // Launched in the view model's scope, so the toggle keeps running if the
                // fragment's view goes away; it ends only when the view model is cleared.
                viewModel.viewModelScope.launch {
                    QuoteLikeToggleBlock(viewModel, id, wasLiked).invoke()
                }
            }
        }
    }
}
