/*
 * Binds one quote row or records a like change, depending on the kind fixed at construction. Kind
 * 0 takes a view binding and a quote, fills the text and like count, lets viewAdapterUtility style
 * the heart, and attaches the heart and share listeners. Other kinds take a quote id and a Boolean
 * and pass them to quotesViewModel.updateLikeState.
 */
package app.ui.callbacks

import androidx.viewbinding.ViewBinding
import app.sound.model.Quote
import app.ui.binding.AllQuotesItemBinding
import app.audio.DispatchingClickListener
import app.util2.NumberFormatter
import com.project.rbxproject.ui.fragments.AllQuotesFragment
import kotlin.jvm.internal.Ref

internal class AllQuotesAdapterCallback(
    private val fragment: AllQuotesFragment,
    private val kind: Int,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                val binding = p1 as ViewBinding
                val fragment = fragment
                // A binding of another type or a non-Quote item leaves the row untouched.
                if (binding is AllQuotesItemBinding && p2 is Quote) {
                    val viewAdapterUtility = fragment.viewAdapterUtility
                    val m = binding
                    val quote = p2
                    m.quoteText.text = m.root.context.getString(2132017991, quote.quoteText)
                    m.authorText.text = quote.author

                    val likeCount = quote.globalLikeCount
                    // A negative count shows as 0, so -2 displays "0", while bindLikeCount still
                    // gets the raw value.
                    val formattedLikeCount = NumberFormatter.format(if (likeCount < 0) 0 else likeCount)
                    m.likeCountTextView.text = formattedLikeCount

                    val heartIcon = m.heartIcon
                    val likesCountView = m.likeCountTextView
                    val isLiked = quote.isLikedByUser
                    viewAdapterUtility.bindLikeCount(heartIcon, likesCountView, isLiked, likeCount)

                    var isLikedMutable = isLiked
                    var currentLikeCount = likeCount

                    // The listener gets its own mutable holders, seeded with the bound state, so
                    // its clicks can update them without a rebind.
                    heartIcon.setOnClickListener(QuoteLikeClickListener(
                        isLikedRef = Ref.BooleanRef().apply { element = isLikedMutable },
                        likeCountRef = Ref.IntRef().apply { element = currentLikeCount },
                        binding = m,
                        fragment = fragment,
                        item = quote
                    ))

                    m.shareButton.setOnClickListener(
                        DispatchingClickListener(fragment, 4, binding)
                    )
                }
            }
            else -> {
                // Arguments of other types fail these casts with ClassCastException.
                val quoteId = p1 as String
                val isLiked = p2 as Boolean
                fragment.quotesViewModel.updateLikeState(quoteId, isLiked)
            }
        }
    }
}
