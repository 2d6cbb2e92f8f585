/*
 * Holds an item binding together with its owning InsightCardAdapter.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class ItemHolder(val adapter: InsightCardAdapter, val binding: ViewBinding): RecyclerView.ViewHolder(binding.root){
}
