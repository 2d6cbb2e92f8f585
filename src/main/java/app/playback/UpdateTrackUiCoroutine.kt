/*
 * Applies the processed ambient sounds and their volumes, which gives back the last loaded ambient
 * index and a count of skipped null ambients. That index offsets the playback index and the
 * ambient count. For users without pro access, a toast reports the locked items.
 */
package app.playback

import app.sound.model.MixSoundEntity
import app.sound.model.MixSoundVolumeEntity
import app.sound.model.MixWithComponents
import com.project.rbxproject.MainActivity
import kotlin.jvm.internal.Ref

suspend fun updateTrackUi(
    activity: MainActivity,
    processedSounds: ArrayList<MixSoundEntity>,
    mixVolumes: List<MixSoundVolumeEntity>,
    track: MixWithComponents,
    startIndex: Int, progress: Ref.IntRef
) {
    val (lastLoadedAmbientIndex, lastSkippedNullAmbientCount) =
        activity.applyAmbientSounds(
            processedSounds, mixVolumes
        )
    activity.binding.subtitleView.text = track.title
    activity.playbackViewModel.index.g(
        startIndex + lastLoadedAmbientIndex
    )
    activity.mainViewModel
        .updateAmbientCount(
            progress.element
                    + lastLoadedAmbientIndex
        )

    val isPro = activity.subscriptionRepository
        .hasProAccess()
    // Example: a locked beat plus 2 skipped ambients gives a toast count of 3. With pro access no
    // toast is shown, even when ambients were skipped.
    val lockedMixCount =
        if (track.beat?.isLocked() == true &&
            !isPro
        ) {
            1
        } else {
            0
        }
    val totalLockedCount =
        lockedMixCount + lastSkippedNullAmbientCount
    if (totalLockedCount > 0 && !isPro) {
        activity.showLockedMixToast(
            totalLockedCount
        )
    }
}
