/*
 * Decides whether an incoming list of NordezaDataObject items should trigger a reload of the
 * explore categories. The items themselves are not stored; they only gate the check.
 */
package app.viewmodel

import com.project.rbxproject.Data.NordezaDataObject

fun ExploreViewModel.onNordezaListReceived(firestoreItems: List<NordezaDataObject>) {
    // An empty list is ignored, so no reload happens even if categories are unloaded.
    if (firestoreItems.isEmpty()) return

    // Re-fetch if any category hasn't been loaded yet
    val needsLoad = sleepBeatsFlow.value == null || topRankedBeatsFlow.value == null ||
            focusBeatsFlow.value == null || meditationBeatsFlow.value == null ||
            healBeatsFlow.value == null || moodBeatsFlow.value == null ||
            mindBeatsFlow.value == null || bodyBeatsFlow.value == null ||
            pureToneBeatsFlow.value == null || spiritBeatsFlow.value == null ||
            releaseBeatsFlow.value == null
    // A single null among the eleven flows is enough, and loadAll is called once however many are
    // null.
    if (needsLoad) {
        loadAll()
    }
}
