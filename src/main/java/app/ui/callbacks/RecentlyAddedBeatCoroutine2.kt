package app.ui.callbacks

import app.sound.model.BeatSource
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment
import kotlinx.coroutines.delay

suspend fun RecentlyAddedBeatCoroutine2(fragment: SearchBeatLibraryFragment, beat: NordezaDataObject) {
    val vm = fragment.playPageViewModel
    // The source is set before playback so playNordezaObject runs with "search".
    vm.value.setPendingSource("search")
    val isPlaying = vm.value.playNordezaObject(beat)
    // A true result clears pendingItem and stops playback; false keeps the beat as a pending BEAT
    // item.
    if (isPlaying) {
        fragment.libraryViewModel.pendingItem = null
        vm.value.stopByUser()
    } else {
        fragment.libraryViewModel.pendingItem = Pair(beat.title, BeatSource.BEAT)
    }
    fragment.mixpanelWrapper.trackEventWithProperties(
        "recently_added", mapOf("recently_added_title" to beat.title, "recently_added_id" to beat.id)
    )
    // isSearchDone flips only after 200 ms.
    delay(200); fragment.isSearchDone = true
}
