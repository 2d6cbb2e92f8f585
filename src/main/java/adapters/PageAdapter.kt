/*
 * Shows each CategoryPage as a page holding its own inner list, reached through the holder's
 * beatAdapter. A full bind fills that inner list with a header row for the page title, followed by
 * the page's beats. The selection and pro state held here is copied into the inner adapter on
 * every bind. Callers set selectedIds, isPro or activeId first, then notify with the payload
 * "selection_changed" or "pro_status_changed", so that only this state is pushed and the list is
 * not rebuilt.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.popularity.SoundLibrary
import app.ui.binding.FrameListBinding
import app.ui.callbacks.SessionPickerCallback

class PageAdapter(
    val resourceManager: SoundLibrary,
    val listener: (String, Boolean) -> Unit
) : ListAdapter<CategoryPage, CategoryPageViewHolder>(
    @Suppress("UNCHECKED_CAST") (SectionDiffCallback(3) as DiffUtil.ItemCallback<CategoryPage>)
) {

    /**
     * Only a payload bind copies this into the inner adapter's selectedId; a full bind leaves it
     * unchanged.
     */
    var activeId: String? = null
    var selectedIds: Set<String> = emptySet()
    var isPro: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryPageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131558545, parent, false)
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, 2131362524)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131362524)
            )
        val binding = FrameListBinding(view as FrameLayout, recyclerView, 3)
        return CategoryPageViewHolder(this, binding)
    }

    override fun onBindViewHolder(holder: CategoryPageViewHolder, position: Int) {
        val page = getItem(position)
        val currentSelectedIds = selectedIds
        val currentIsPro = isPro

        val finalAdapter = holder.beatAdapter.apply {
            selectedIds = currentSelectedIds
            isPro = currentIsPro
        }

        // The page title is shown as the first row, followed by the page's beats
        val headerList = List(1) { HeaderItem(page.title) }
        val finalList = headerList + page.beats

        // Submitting null first clears the inner list. The new list then gets fresh rows instead
        // of a diff against whatever page a recycled holder last showed.
        finalAdapter.submitList(null)
        finalAdapter.submitList(finalList)
    }

    override fun onBindViewHolder(holder: CategoryPageViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            for (payload in payloads) {
                // Selection or pro status changes only refresh the inner adapter's state
                if (payload == "selection_changed" || payload == "pro_status_changed") {
                    val currentSelectedIds = selectedIds
                    val currentIsPro = isPro
                    val currentActiveId = activeId

                    holder.beatAdapter.apply {
                        selectedId = currentActiveId
                        selectedIds = currentSelectedIds
                        isPro = currentIsPro
                    }
                    return
                }
            }
        }

        // Empty payloads, or payloads not matched above, fall back to the full bind.
        onBindViewHolder(holder, position)
    }
}
