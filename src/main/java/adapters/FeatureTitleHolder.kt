/*
 * Holds a feature preview title binding plus its parent adapter, which is read when binding.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class FeatureTitleHolder(val parent: FeaturePreviewAdapter<*>, val binding: ViewBinding): RecyclerView.ViewHolder(binding.root) {

}
