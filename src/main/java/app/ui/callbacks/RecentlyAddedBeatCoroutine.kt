/*
 * Plays a tapped recently added beat after tagging its pending source and updates the adapter's
 * selected pair. It then logs an analytics event and, after 200 ms, sets the lock prompt flag.
 */
package app.ui.callbacks

import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.ui.fragments.BeatListFragment
import app.sound.model.BeatSource
import kotlinx.coroutines.delay

internal suspend fun recentlyAddedBeatCoroutine(fragment: BeatListFragment, beat: NordezaDataObject) {
    // The pending source is set before playNordezaObject is called.
    fragment.sessionViewModel.setPendingSource("category_page")
    val started = fragment.sessionViewModel.playNordezaObject(beat)
    // A false result marks the beat selected by title. A true result clears the selection and
    // calls stopByUser.
    if (!started) {
        fragment.viewAdapterUtility.selectedPair = beat.title to BeatSource.BEAT
    } else {
        fragment.viewAdapterUtility.selectedPair = null
        fragment.sessionViewModel.stopByUser()
    }
    fragment.mixpanelWrapper.trackEventWithProperties(
        "recently_added", mapOf(
            Pair("recently_added_title", beat.title),
            Pair("recently_added_id", beat.id)
        )
    )
    delay(200)
    fragment.shouldShowLockPrompt = true
}
