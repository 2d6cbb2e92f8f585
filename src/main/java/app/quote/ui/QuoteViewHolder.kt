/*
 * Holds a card's binding and its adapter, plus the quote and like state from the last bind.
 */
package app.quote.ui

import androidx.recyclerview.widget.RecyclerView
import app.sound.model.Quote
import app.ui.binding.QuoteItemBinding

class QuoteViewHolder(
    val adapter: QuoteAdapter,
    val binding: QuoteItemBinding
) : RecyclerView.ViewHolder(binding.root) {
    var quote: Quote? = null
    var liked: Boolean = false
}
