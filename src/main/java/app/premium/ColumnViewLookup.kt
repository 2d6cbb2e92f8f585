/*
 * Looks up one view for a special-offer column on every call, choosing the target by kind. Kinds 0
 * to 2 search the column's own tree. Kind 3 returns the headline only when it is a direct child.
 * Any other kind searches the column's parent and gives null when that parent is not a View.
 */
package app.premium

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import com.project.rbxproject.R
import com.project.rbxproject.premium.SpecialOfferOriginalColumn

class ColumnViewLookup(
    private val column: SpecialOfferOriginalColumn,
    private val kind: Int
) : () -> View? {
    override fun invoke(): View? =
        when (kind) {
            0 -> column.findViewById<Guideline>(2131362544)
            1 -> column.findViewById<View>(2131362545)
            2 -> column.findViewById<View>(2131362546)
            3 -> {
                val headlineView = column
                val headline = headlineView.findViewById<TextView>(R.id.headline)
                // Only a headline that sits directly in this column counts
                if (headline == null || headline.parent != headlineView) null else headline
            }
            else -> (column.parent as? View)?.findViewById<View>(2131362325)
        }
}
