/*
 * A two-argument function a row binder calls with a view binding and a value. The constructor's
 * kind picks the branch, and target is cast to the row or fragment that branch needs. A binding of
 * another type leaves the view untouched, and Unit is always returned.
 */
package explore

import androidx.viewbinding.ViewBinding
import app.home.model.MixesPageRow
import app.sound.model.MixWithComponents
import app.ui.binding.ProfileCardBinding
import com.project.rbxproject.databinding.LayoutTitleAndSubtitleMixesDisplayBinding
import com.project.rbxproject.ui.fragments.MixesExploreFragment

/** Binders of a mixes page row: kind 4 its title and subtitle, any other kind the playing mark of its cards. */
class RowAction(private val kind: Int, private val target: Any?) : Function2<ViewBinding?, Any?, Any?> {
    override fun invoke(binding: ViewBinding?, value: Any?): Any? {
        when (kind) {
            4 -> {
                // The cast runs before the binding check, so a target that is not a MixesPageRow
                // throws even when the binding is of another type.
                val row = target as MixesPageRow
                if (binding is LayoutTitleAndSubtitleMixesDisplayBinding) {
                    binding.title.text = value as String?
                    binding.subtitle.text = row.subtitle
                }
            }
            else -> {
                val fragment = target as MixesExploreFragment
                if (binding is ProfileCardBinding && value is MixWithComponents) {
                    fragment.viewAdapterUtility.updateRemoteMixTitle(binding, value)
                }
            }
        }
        return Unit
    }
}
