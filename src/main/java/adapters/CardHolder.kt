/*
 * Holds a picture grid card binding; its cardView, cast to MaterialCardView, is the row view.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PictureGridCardBinding
import com.google.android.material.card.MaterialCardView

class CardHolder(val binding: PictureGridCardBinding):
    RecyclerView.ViewHolder(binding.cardView as MaterialCardView) {
}
