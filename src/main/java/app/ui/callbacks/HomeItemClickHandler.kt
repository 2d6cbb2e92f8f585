/*
 * Binds home list rows by kind: kind 0 fills a horizontal row from a NordezaDataObject, and any
 * other kind fills a profile card from a MixWithComponents, both through the fragment's view
 * adapter utility.
 */
package app.ui.callbacks

import androidx.viewbinding.ViewBinding
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.ui.fragments.HomeFragment
import app.ui.binding.HorizontalNordezaItemBinding
import app.ui.binding.ProfileCardBinding
import app.sound.model.MixWithComponents

internal class HomeItemClickHandler(
    private val instance: HomeFragment,
    private val kind: Int,
) : Function3<ViewBinding, Any, Int, Unit> {

    override fun invoke(binding: ViewBinding, item: Any, position: Int) {
        when (kind) {
            0 -> {
                // The cast runs before the binding check, so an item of the wrong type throws
                // ClassCastException even when the binding would not match.
                val itemData = item as NordezaDataObject
                if (binding is HorizontalNordezaItemBinding)
                    instance.viewAdapterUtility.bindNordezaRow(binding, itemData)
            }
            else -> {
                val itemData = item as MixWithComponents
                if (binding is ProfileCardBinding)
                    instance.viewAdapterUtility.bindMixCard(binding, itemData)
            }
        }
    }
}
