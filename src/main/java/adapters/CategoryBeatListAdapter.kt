/*
 * Shows a flat list that mixes String titles and List rows. Each String becomes a title row built
 * by the supplied titleInflater and filled by titleBinding. Each List becomes a nested list holder
 * whose own adapter receives that list. getItemViewType, onCreateViewHolder and onBindViewHolder
 * must agree on this String/List split, because the bind step casts each holder by the item's
 * type.
 */
package adapters

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.ui.DiffCallback
import com.project.rbxproject.R

class CategoryBeatListAdapter<T>(
    val titleBinding: (ViewBinding, String) -> Unit,
    val itemBinding: (ViewBinding, T, Int) -> Unit,
    val titleInflater: (LayoutInflater, ViewGroup, Boolean) -> ViewBinding,
    val itemInflater: (LayoutInflater, ViewGroup, Boolean) -> ViewBinding,
    val onItemClick: (T) -> Unit
) : ListAdapter<Any, RecyclerView.ViewHolder>(DiffCallback(4)) {

    /**
     * Titles map to 0 and lists to 1 by runtime class, so, for example, listOf(a, b) gets type 1.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is String -> VIEW_TYPE_TITLE // if item is a string, view type is title (category)
            is List<*> -> VIEW_TYPE_ITEM // if item is a list then view type is item
            else -> Log.d("TAG", "getItemViewType: error")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)

        return when(viewType) {
            VIEW_TYPE_TITLE -> ItemViewHolder(this, titleInflater(inflater, parent, false)) // parent adapter, binding
            VIEW_TYPE_ITEM -> NestedListViewHolder(this, inflater.inflate(R.layout.rbx_item_rv, parent,false))

            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = getItem(position)

        // Items that are neither a String nor a List fall through without being bound.
        when (item) {
            is String -> {
                // The cast holds only because a String position was given type 0, and so an
                // ItemViewHolder.
                val titleHolder = holder as ItemViewHolder
                titleHolder.parentAdapter.titleBinding(titleHolder.binding, item.toString())
            }
            is List<*> -> {
                (holder as NestedListViewHolder).nestedAdapter.submitList(item as List<Any>)
            }

        }
    }

    companion object {
        private const val VIEW_TYPE_TITLE = 0
        private const val VIEW_TYPE_ITEM = 1
    }
}
