/*
 * Holds the card binding for one duration option in OptionAdapter's mode 0; the binding's root
 * must be a MaterialCardView or the cast throws.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PictureGridCardBinding
import com.google.android.material.card.MaterialCardView

internal class DurationViewHolder internal constructor(internal val binding: PictureGridCardBinding) :
    RecyclerView.ViewHolder(binding.root as MaterialCardView)
