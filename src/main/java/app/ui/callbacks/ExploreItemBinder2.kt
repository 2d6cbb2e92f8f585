/*
 * Binds one Explore list item into its view binding. It acts as a three-argument callback that
 * receives the binding, the item and its position, and `kind`, fixed at construction, chooses the
 * branch. Most kinds pass a `NordezaDataObject` to the fragment's `viewAdapterUtility` row binder.
 * Kind 3 binds a mix card, kind 5 fills a quote card and wires its buttons, and every other kind
 * binds a blurred card captioned with a 1-based position. Each branch casts its item and position
 * first, so a wrong argument type throws `ClassCastException`. A binding of an unexpected class
 * leaves the view untouched, and every branch returns `Unit`.
 */
package app.ui.callbacks

import android.view.View
import app.audio.DispatchingClickListener
import androidx.viewbinding.ViewBinding as ItemBinding
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.R
import app.ui.binding.CardBlurBinding
import app.ui.binding.HorizontalNordezaItemBinding
import app.ui.binding.InsightCardItemBinding
import app.ui.binding.ProfileCardBinding
import com.project.rbxproject.ui.fragments.ExploreFragment

import app.sound.model.MixWithComponents
import app.sound.model.Quote
import app.util2.NumberFormatter

class ExploreItemBinder2(
    private val fragment: ExploreFragment,
    private val kind: Int
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // The binding must be a `ViewBinding`; the subclass checks in each branch then decide
        // whether anything is bound.
        val binding = p1 as ItemBinding
        // Kinds 0–2, 4 and 6–11 bind the same nordeza row. Only 3, 5 and the fallback differ.
        when (kind) {
            0 -> {
                val item = p2 as NordezaDataObject
                // The position is unused here, but the cast still requires it to be an `Int`.
                p3 as Int
                if (binding is HorizontalNordezaItemBinding) {
                    fragment.viewAdapterUtility.bindNordezaRow(binding, item)
                }
                return Unit
            }
            1 -> {
                val item = p2 as NordezaDataObject
                p3 as Int
                if (binding is HorizontalNordezaItemBinding) {
                    fragment.viewAdapterUtility.bindNordezaRow(binding, item)
                }
                return Unit
            }
            2 -> {
                val item = p2 as NordezaDataObject
                p3 as Int
                if (binding is HorizontalNordezaItemBinding) {
                    fragment.viewAdapterUtility.bindNordezaRow(binding, item)
                }
                return Unit
            }
            3 -> {
                // Mix items go to the profile card binder instead of the row binder.
                val item = p2 as MixWithComponents
                p3 as Int
                if (binding is ProfileCardBinding) {
                    fragment.viewAdapterUtility.bindMixCard(binding, item)
                }
                return Unit
            }
            4 -> {
                val item = p2 as NordezaDataObject
                p3 as Int
                if (binding is HorizontalNordezaItemBinding) {
                    fragment.viewAdapterUtility.bindNordezaRow(binding, item)
                }
                return Unit
            }
            5 -> {
                // The quote branch is the only one that sets texts and listeners directly instead
                // of handing everything to a single `viewAdapterUtility` call.
                val quote = p2 as Quote
                p3 as Int
                if (binding is InsightCardItemBinding) {
                    val fragmentUtility = fragment.viewAdapterUtility
                    val quoteText = quote.copy()
                    val context = binding.root.context
                    // The quote text goes through the `quote_format` string resource rather than
                    // being shown raw.
                    binding.quoteTextView.text = context.getString(R.string.quote_format, quoteText.quoteText)
                    binding.authorTextView.text = quoteText.author
                    // Negative counts are shown as 0, so -3 is formatted as 0. The unclamped count
                    // is what goes to `bindLikeCount` below.
                    val likeCount = if (quoteText.globalLikeCount < 0) 0 else quoteText.globalLikeCount
                    val formattedLike = NumberFormatter.format(likeCount)
                    binding.likeCountTextView.text = formattedLike
                    // Runs after the like text is set, so anything it writes to
                    // `likeCountTextView` replaces the formatted count above.
                    fragmentUtility.bindLikeCount(
                        binding.heartIcon,
                        binding.likeCountTextView,
                        quoteText.isLikedByUser,
                        quoteText.globalLikeCount
                    )
                    // The like listener receives the original quote, not the copy used for
                    // display.
                    binding.heartIcon.setOnClickListener(QuoteLikeClickListener(fragment, quote, binding))
                    // The action button delegates to the shared `DispatchingClickListener` with
                    // code 7 and this card's binding.
                    binding.actionButton.setOnClickListener(
                        DispatchingClickListener(fragment, 7, binding)
                    )
                }
                return Unit
            }
            6 -> {
                val item = p2 as NordezaDataObject
                p3 as Int
                if (binding is HorizontalNordezaItemBinding) {
                    fragment.viewAdapterUtility.bindNordezaRow(binding, item)
                }
                return Unit
            }
            7 -> {
                val item = p2 as NordezaDataObject
                p3 as Int
                if (binding is HorizontalNordezaItemBinding) {
                    fragment.viewAdapterUtility.bindNordezaRow(binding, item)
                }
                return Unit
            }
            8 -> {
                val item = p2 as NordezaDataObject
                p3 as Int
                if (binding is HorizontalNordezaItemBinding) {
                    fragment.viewAdapterUtility.bindNordezaRow(binding, item)
                }
                return Unit
            }
            9 -> {
                val item = p2 as NordezaDataObject
                p3 as Int
                if (binding is HorizontalNordezaItemBinding) {
                    fragment.viewAdapterUtility.bindNordezaRow(binding, item)
                }
                return Unit
            }
            10 -> {
                val item = p2 as NordezaDataObject
                p3 as Int
                if (binding is HorizontalNordezaItemBinding) {
                    fragment.viewAdapterUtility.bindNordezaRow(binding, item)
                }
                return Unit
            }
            11 -> {
                val item = p2 as NordezaDataObject
                p3 as Int
                if (binding is HorizontalNordezaItemBinding) {
                    fragment.viewAdapterUtility.bindNordezaRow(binding, item)
                }
                return Unit
            }
            else -> {
                // The fallback also catches kinds below 0 and above 11, and it expects a
                // `CardBlurBinding` rather than a row binding.
                val item = p2 as NordezaDataObject
                val _position = p3 as Int
                if (binding is CardBlurBinding) {
                    fragment.viewAdapterUtility.bindNordezaCard(binding, item)
                    // The caption is made visible on every bind instead of relying on the layout's
                    // initial visibility.
                    binding.captionText.visibility = View.VISIBLE
                    // Adapter positions start at 0, so the caption is 1-based: position 0 shows
                    // "1" and position 4 shows "5", after `NumberFormatter` formatting.
                    val position = _position + 1
                    val validatedCount = NumberFormatter.format(position)
                    binding.captionText.text = validatedCount
                }
                return Unit
            }
        }
    }
}
