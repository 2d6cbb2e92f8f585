/*
 * Handles taps on a quote card's heart and share buttons; the two constructors differ only in
 * argument order, which picks the action. A like tap flips the like state, records it in the
 * adapter's likedStates, and posts a LikePayload so only the heart and count rebind. It then
 * reports the old state through onLikeClick. Any other action hands the card's binding to
 * onShareClick.
 */
package app.quote.ui

import android.view.View

class QuoteActionListener private constructor(
    private val action: Int,
    private val holder: QuoteViewHolder,
    private val adapter: QuoteAdapter
) : View.OnClickListener {

    // Like toggle
    constructor(holder: QuoteViewHolder, adapter: QuoteAdapter) : this(0, holder, adapter)

    // Share
    constructor(adapter: QuoteAdapter, holder: QuoteViewHolder) : this(1, holder, adapter)

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // A holder that has not been bound yet has no quote, so a tap on it does nothing.
                val quote = holder.quote ?: return

                // The local toggle wins over the bound state, so repeated taps alternate even
                // before a new list arrives.
                val currentlyLiked = adapter.likedStates[quote.quoteId] ?: holder.liked
                val newLikedState = !currentlyLiked
                adapter.likedStates[quote.quoteId] = newLikedState

                val list = adapter.currentList
                // The position is found by quote id in the current list, and no rebind is posted
                // if the quote is gone.
                val position = list.indexOfFirst { it.quoteId == quote.quoteId }
                if (position != -1) {
                    val currentCount = list.getOrNull(position)?.globalLikeCount ?: 0
                    // Offsets the listed count by the change from the listed state, never below
                    // zero. For example, unliking at 0 stays 0.
                    val delta = if (newLikedState == list[position].isLikedByUser) 0 else if (newLikedState) 1 else -1
                    val newCount = (currentCount + delta).coerceAtLeast(0)
                    adapter.notifyItemChanged(position, LikePayload(liked = newLikedState, count = newCount))
                }

                // Reports the state from before the toggle
                adapter.onLikeClick(quote.quoteId, currentlyLiked)
            }

            else -> adapter.onShareClick(holder.binding)
        }
    }
}
