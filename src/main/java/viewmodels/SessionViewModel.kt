package viewmodels

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * What the add-to-session sheet shares with its host: whether the sheet is expanded, the search text and the ids
 * of the beats picked for the session. Written from its callers (AddToThisSessionFragment).
 */
class SessionViewModel : ViewModel() {
    val sheetExpanded = MutableStateFlow(false)
    val sessionSearchFlow = MutableStateFlow("")
    val sessionItems = MutableStateFlow<List<String>>(emptyList())

    fun closeBottomSheet() {
        sheetExpanded.value = false
    }

    fun expandBottomSheet() {
        sheetExpanded.value = true
    }

    /** Adds the picked beat to the session's items. */
    fun setSessionItem(id: String) {
        sessionItems.value = sessionItems.value + id
    }
}
