/*
 * Lists the explore feature preview as String titles and List sections. Titles are inflated with
 * TitleAndViewAllTvInflater4, and sections come from section_feature_preview. Each section holder
 * owns a nested adapter that receives its List through submitList. When that holder is recycled,
 * the nested layout manager's scroll state is saved in the ExploreViewModel under sectionKey.
 * Holders read the binders, the click handler and the inflaters through their parent reference.
 */
package adapters

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.tasks3.DispatchRunnable
import app.ui.DiffCallback
import app.ui.callbacks.ExploreFragmentHandler
import app.ui.callbacks.ExploreItemBinder
import app.ui.callbacks.TitleAndViewAllTvInflater4
import app.ui.callbacks.FeaturePreviewBindingInflater
import app.viewmodel.ExploreViewModel
import com.project.rbxproject.R
import java.util.Objects

class FeaturePreviewAdapter<T>(
    val titleBinding: ExploreItemBinder,
    val itemBinding: ExploreItemBinder,
    val onItemClick: ExploreFragmentHandler,
    val scrollState: ExploreViewModel
) :
    ListAdapter<Any, RecyclerView.ViewHolder>(DiffCallback(4)) {

    val titleInflater = TitleAndViewAllTvInflater4
    val itemInflater = FeaturePreviewBindingInflater
    /**
     * This is one fixed key, so every recycled section holder writes to the same saved-state slot.
     */
    val sectionKey = "explore_feature_preview"

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is String -> VIEW_TYPE_ITEM_TITLE
            is List<*> -> VIEW_TYPE_ITEM
            else -> Log.d("TAG", "getItemViewType: error")
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)

        return when(viewType){
            VIEW_TYPE_ITEM_TITLE -> FeatureTitleHolder(this, titleInflater(inflater, parent, false))
            VIEW_TYPE_ITEM ->
                FeatureSectionHolder(this, inflater.inflate(R.layout.section_feature_preview, parent, false))
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = getItem(position)
        Objects.toString(item)
        when (item) {
            is String -> {
                Objects.toString(item)
                (holder as FeatureTitleHolder).parent.titleBinding(holder.binding, item.toString())
            }
            is List<*> -> {
                item.size
                val sectionHolder = holder as FeatureSectionHolder
                Objects.toString(item)
                item.size
                // The commit callback, a DispatchRunnable built with the parent, 13 and this
                // holder, runs after the new list has been diffed and applied.
                sectionHolder.adapter.submitList(item as List<Any>, DispatchRunnable(sectionHolder.parent, 13, sectionHolder))
            }
            else -> null
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is FeatureSectionHolder) {
            val rv = holder.recyclerView
            val lm = rv.layoutManager
            // State is saved only when the layout manager exists and returns a state; otherwise
            // nothing is written.
            lm?.onSaveInstanceState()?.let { state -> holder.parent.scrollState.saveState(holder.parent.sectionKey, state) }
        }
    }
    companion object {
        private const val VIEW_TYPE_ITEM_TITLE = 0
        private const val VIEW_TYPE_ITEM = 1
    }
}
