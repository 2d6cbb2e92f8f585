/*
 * Holds the custom items of the session being built as a StateFlow list, replacing the list on
 * each change so collectors see a new value. addItem numbers each item by its index at insertion,
 * and findFullTimeSeconds reads the last item with a given content id. clear empties the list and
 * resets sessionActive and savedItems, but leaves initialSteps as it is.
 */
package app.nordeza

import androidx.lifecycle.ViewModel
import com.project.rbxproject.Data.SessionCustomItem
import kotlinx.coroutines.flow.MutableStateFlow
import app.home.model.SessionStepSnapshot

class SessionCustomItemsViewModel : ViewModel() {
    val mutableItems = MutableStateFlow<List<SessionCustomItem>>(emptyList())
    val items = mutableItems
    var savedItems: ArrayList<SessionCustomItem>? = null
    var sessionActive = false

    /** The steps of the edited session as loaded, to tell later changes; null for a new session. */
    internal var initialSteps: List<SessionStepSnapshot>? = null

    fun addItem(item: SessionCustomItem) {
        val synced = ArrayList(items.value)
        item.position = synced.size
        synced.add(item)
        mutableItems.value = synced
    }

    fun findFullTimeSeconds(contentId: String): Int? =
        mutableItems.value.lastOrNull { it.contentId == contentId }?.fullTimeSeconds

    fun clear() {
        mutableItems.value = emptyList()
        sessionActive = false
        savedItems = null
    }
}
