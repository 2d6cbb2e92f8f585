package adapters

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

// this class is for holding the titles
class SectionHolder(val section: ExploreInsightsAdapter, val binding: ViewBinding): RecyclerView.ViewHolder(binding.root) {

}
