package app.playback

import app.analytics.ToneType
import app.audio.VolumeConverter
import androidx.lifecycle.lifecycleScope
import com.project.rbxproject.MainActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The "play a saved mix" setup, run in a coroutine with the looked-up mix.
 *
 * Does nothing when the mix is missing or the play conditions do not hold.
 */
suspend fun MixPlaybackSetup(activity: MainActivity, mixId: Int, localCounter: Ref.IntRef, sumCounter: Ref.IntRef) {
        val mix = activity.settingsViewModel.mixRepository.observeMix(mixId).first()
        // A null canSkipLive value also blocks playback, because only an explicit false passes.
        if (mix != null && !activity.isRefreshing && !activity.isSessionActive && activity.mainViewModel.canSkipLive.value == false) {
            mix.mixTitle
            mix.nordeZaObject?.title
            mix.ambientItems.size
            // Set the isochronic setting based on whether it's selected for this mix
            val isBinauralSelected = mix.isBinauralBeatSelected
            // Only set isochronic tone if user has pro subscription

            val toneType = ToneType.BINAURAL_BEAT

            val finalToneType =  if (isBinauralSelected) {
                toneType
            } else {
                ToneType.ISOCHRONIC_TONE
            }
            // Pro users get the mix's saved tone, and free users always get binaural whatever the
            // mix selected.
            if (activity.subscriptionRepository.hasProAccess()) {
                activity.mainViewModel.setToneMode(finalToneType)
            } else {
                // For free users, always use binaural beats
                activity.mainViewModel.setToneMode(ToneType.BINAURAL_BEAT)
            }
            // Resolve latest lock state for nordeza beat in mix using contentId
            val mixBeat = mix.nordeZaObject
            // mixBeat is the same object as mix.nordeZaObject, so the refreshed lock state is
            // seen by every later check. A failed lookup keeps the saved value.
            if (mixBeat != null && mixBeat.type == 1 && mixBeat.contentId != null) {
                val resolved = activity.nordezaRepository.resolveBeatById(mixBeat.contentId!!)
                if (resolved != null) {
                    mixBeat.isLocked = resolved.isLocked
                }
            }
            // Set brain wave data
            activity.nordeZaData = mix.nordeZaObject
            activity.mainViewModel.setCurrentObject(mix.nordeZaObject)
            // Set ambient items with saved progress values
            val ambientItems = mix.ambientItems
            val savedMixAmbients = ambientItems.map { SavedMixAmbient(it.soundId, it.progress) }
            val sounds = activity.playbackViewModel.soundsLive.value
            val loadResult = if (sounds != null) {
                sounds.size
                MainActivity.applyAmbientSounds(activity, savedMixAmbients, sounds)
            } else {
                val hasLockedBeat = mix.nordeZaObject?.isLocked == true
                // 1 flags a beat that is locked for a non-pro user. TrackLoadResult(0, 0) makes
                // the counters add nothing and suppresses the locked toast.
                activity.observeQueue(if (hasLockedBeat && !activity.subscriptionRepository.hasProAccess()) 1 else 0, savedMixAmbients)
                TrackLoadResult(0, 0)
            }

            var count = loadResult.processed
            localCounter.element = count
            sumCounter.element = sumCounter.element + count

            if (mix.nordeZaObject == null) {
            activity.mainViewModel.updateStatusCount(0)
            activity.mainViewModel.addToActiveRequests(localCounter.element)
            } else {
                // The beat counts as one extra active request but is not added to sumCounter. For
                // example, 3 processed ambients give localCounter 4 and add 3 to sumCounter.
                localCounter.element = localCounter.element + 1
            activity.mainViewModel.updateStatusCount(mix.nordeZaObject!!.type)
            activity.mainViewModel.addToActiveRequests(localCounter.element)
            }
            // Update UI
            activity.mainViewModel.searchQueryLive.postValue(mix.mixTitle)
            activity.binding.subtitleView.setText(mix.mixTitle)
            activity.playbackViewModel.countLive.postValue(sumCounter.element)
            activity.mainViewModel.setCurrentObject(mix.nordeZaObject)
            // This is skipped when there is no beat, since a mix without one has no saved beat volume.
            if (mix.nordeZaObject != null && mix.nordeZaObject?.type != 0) {
                activity.mainViewModel.volumeLive.value = mix.nordeZaVolumeProgress
                val localProgress = activity.mainViewModel.volumeLive.value!!
                val volume = VolumeConverter.toLevel(localProgress)
                activity.volumeLevel = volume
                activity.lifecycleScope.launch { SetVolumeCoroutine3(activity, volume) }
                activity.setVolumeLevel(volume)
            }
            if (sounds != null) {
                val hasPro = activity.subscriptionRepository.hasProAccess()
                val lockedBeatCount = if (mix.nordeZaObject?.isLocked == true && !hasPro) 1 else 0
                val totalLocked = lockedBeatCount + loadResult.unresolved
                // For example, a locked beat plus 2 unresolved ambients shows 3.
                if (totalLocked > 0 && !hasPro) {
                    MainActivity.showLockedMixToast(activity, totalLocked)
                }
            }
        }
}
