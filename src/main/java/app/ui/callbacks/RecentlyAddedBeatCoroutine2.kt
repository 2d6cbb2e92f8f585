package app.ui.callbacks

import app.sound.model.BeatSource
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment
import kotlinx.coroutines.delay

suspend fun RecentlyAddedBeatCoroutine2(fragment: SearchBeatLibraryFragment, beat: NordezaDataObject) {
    val vm = fragment.playViewModel
    // The source is set before playback so playNordezaObject runs with "search".
    vm.setPendingSource("search")
    val isPlaying = vm.playNordezaObject(beat)
    // A true result clears the selected pair and stops playback; false keeps the beat as a pending BEAT
    // item.
    if (isPlaying) {
        fragment.viewAdapterUtility.selectedPair = null
        vm.stopByUser()
    } else {
        fragment.viewAdapterUtility.selectedPair = Pair(beat.title, BeatSource.BEAT)
    }
    fragment.analyticsTracker.trackEventWithProperties(
        "recently_added", mapOf("recently_added_title" to beat.title, "recently_added_id" to beat.id)
    )
    // isClickEnabled flips back only after 200 ms.
    delay(200); fragment.isClickEnabled = true
}
