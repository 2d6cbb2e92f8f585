package adapters

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.FrameListBinding

/**
 * ViewHolder for a single category page inside the beat picker.
 *
 * Holds its own [BeatPickerAdapter] that fills the page's list.
 *
 * @param parentAdapter The owning [PageAdapter] for resource and listener access.
 * @param binding        The frame-list layout binding inflated for this page.
 */
class CategoryPageViewHolder(
    val parentAdapter: PageAdapter,
    binding: FrameListBinding
) : RecyclerView.ViewHolder(binding.rootView) {

    /** Inner adapter that populates the page's RecyclerView with beat items. */
    val beatAdapter = BeatPickerAdapter(parentAdapter.resourceManager, parentAdapter.listener!!)

    /**
     * Each page gets its own BeatPickerAdapter. All pages share the parent's resources and click
     * listener.
     */
    init {
        binding.recyclerView.apply {
            adapter = beatAdapter
            layoutManager = LinearLayoutManager(context)
            // Tells RecyclerView that changes to the list contents never change its own size,
            // which skips a layout pass on updates.
            setHasFixedSize(true)
        }
    }
}
