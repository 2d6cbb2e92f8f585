package binding

import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.card.MaterialCardView

/** One row of the language picker (item_language_row): the card, its check mark and the name. */
class LanguageRowBinding(
    private val rootView: MaterialCardView,
    val card: MaterialCardView,
    val check: ImageView,
    val label: TextView,
) : ViewBinding {
    override fun getRoot(): MaterialCardView = rootView
}
