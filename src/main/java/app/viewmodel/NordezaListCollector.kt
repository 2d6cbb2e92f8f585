package app.viewmodel

import com.project.rbxproject.Data.NordezaDataObject

fun ExploreViewModel.onNordezaListReceived(firestoreItems: List<NordezaDataObject>) {
    // An empty list never triggers a reload, even if categories are missing.
    if (firestoreItems.isEmpty()) return

    // Re-fetch if any category hasn't been loaded yet
    val needsLoad = sleepBeats.value == null || topRankedBeats.value == null ||
            focusBeats.value == null || meditationBeats.value == null ||
            healBeats.value == null || moodBeats.value == null ||
            mindBeats.value == null || bodyBeats.value == null ||
            pureToneBeats.value == null || spiritBeats.value == null ||
            releaseBeats.value == null
    // A single null category reloads every category.
    if (needsLoad) {
        loadAll()
    }
}
