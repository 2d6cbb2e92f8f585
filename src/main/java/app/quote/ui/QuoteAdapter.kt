/*
 * Shows Quote items as cards, diffed by DIFF_CALLBACK, and attaches a QuoteActionListener to each
 * card's heart and share buttons. Like states toggled locally are kept in likedStates and override
 * each item's isLikedByUser on bind, until the next submitted list clears them. A like tap
 * triggers a LikePayload bind that redraws only the count text and the heart through
 * bindLikeCount; every other bind redraws the whole card. The two callbacks passed in receive the
 * like and share events.
 */
package app.quote.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.nordeza.ui.NordezaCardBinder
import app.sound.model.Quote
import app.ui.DiffCallback
import app.ui.binding.QuoteItemBinding
import app.util2.NumberFormatter

class QuoteAdapter(
    val onLikeClick: (quoteId: String, currentlyLiked: Boolean) -> Unit,
    val onShareClick: (binding: QuoteItemBinding) -> Unit,
    private val viewAdapterUtility: NordezaCardBinder,
) : ListAdapter<Quote, QuoteViewHolder>(DIFF_CALLBACK) {

    // Like states changed locally, keyed by quote id; each list from the repository replaces them,
    // so a like changed on the other tab shows here too.
    val likedStates = mutableMapOf<String, Boolean>()

    /**
     * After this clear, binds read isLikedByUser straight from the new list's items.
     */
    override fun onCurrentListChanged(previousList: List<Quote>, currentList: List<Quote>) = likedStates.clear()

    override fun onBindViewHolder(holder: QuoteViewHolder, position: Int) {
        val quote = getItem(position)
        // Only the like state is overlaid here; the count always comes from the list item.
        val quoteProcessed = quote.copy(
            isLikedByUser = likedStates[quote.quoteId] ?: quote.isLikedByUser,
        )

        holder.apply {
            // The holder keeps the list item unchanged, while liked holds the overlaid state that
            // the listener falls back on.
            this.quote = quote
            this.liked = quoteProcessed.isLikedByUser
        }

        val binding = holder.binding
        binding.quoteText.text = binding.root.context.getString(2132017991, quoteProcessed.quoteText)
        binding.authorText.text = quoteProcessed.author
        val globalLikeCount = quoteProcessed.globalLikeCount
        // The text shows the count clamped at 0, but bindLikeCount receives the raw value.
        binding.likeCountTextView.text = NumberFormatter.formatCount(globalLikeCount.coerceAtLeast(0))

        holder.adapter.viewAdapterUtility.bindLikeCount(
            heartIcon = binding.heartIcon,
            likeCountView = binding.likeCountTextView,
            isLiked = quoteProcessed.isLikedByUser,
            likeCount = globalLikeCount,
        )

        // Like button toggle
        binding.heartIcon.setOnClickListener(QuoteActionListener(holder, holder.adapter))

        // Share button
        binding.shareButton.setOnClickListener(QuoteActionListener(holder.adapter, holder))
    }

    override fun onBindViewHolder(
        holder: QuoteViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payloads, a full bind is needed.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Only the first LikePayload in the list is applied.
            val likePayload = payloads.firstOrNull { it is LikePayload } as? LikePayload

            if (likePayload != null) {
                holder.liked = likePayload.liked

                // If the holder was never fully bound, quote is null and only liked is updated.
                holder.quote?.let { quote ->
                    val quoteProcessed = quote.copy(
                        isLikedByUser = likePayload.liked,
                        globalLikeCount = likePayload.count
                    )

                    // Only the like state and count are rebound
                    val globalLikeCount = quoteProcessed.globalLikeCount
                    holder.binding.likeCountTextView.text =
                        NumberFormatter.formatCount(globalLikeCount.coerceAtLeast(0))

                    holder.adapter.viewAdapterUtility.bindLikeCount(
                        heartIcon = holder.binding.heartIcon,
                        likeCountView = holder.binding.likeCountTextView,
                        isLiked = quoteProcessed.isLikedByUser,
                        likeCount = globalLikeCount,
                    )
                }
            } else {
                // Payloads of other types fall back to a full bind.
                onBindViewHolder(holder, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuoteViewHolder {
        val binding = QuoteItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        // The holder keeps this adapter so that listeners and binds can reach likedStates and the
        // callbacks.
        return QuoteViewHolder(this, binding)
    }

    companion object {
        // DiffCallback compares Any; kind 3 reads both items as Quote.
        @Suppress("UNCHECKED_CAST")
        val DIFF_CALLBACK = DiffCallback(3) as DiffUtil.ItemCallback<Quote>
    }
}
