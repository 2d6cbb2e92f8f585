package app.belrenia

import app.audio3.AmbientSoundsManager
import app.copy.LazyServices
import app.core.NetworkMonitor
import app.home.model.Beat
import app.home.model.HomeRecSource
import app.home.model.Mix
import app.home.model.MixGoal
import app.home.model.pick
import app.home.model.OnboardingPrefs
import app.home.model.Playable as PlayableEvent
import app.home.model.PlaybackResult
import app.home.model.UnresolvedReason
import app.home.model.UnresolvedState
import timber.log.Timber
import app.popularity.SoundLibrary
import app.repository.MixRepository
import app.repository.RecommendationRepository
import app.repository.SubscriptionRepository
import app.repository.SubscriptionRepository2
import app.sound.model.MixWithComponents
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Resolves the session to play after the paywall: either the first free recommended
 * beat or the first free mix built by the mix picker.
 *
 * Each source degrades to [UnresolvedState] rather than throwing.
 */
class BelreniaMixSelector(
    private val firestoreMixRepository: MixRepository,
    private val nordezaRepository: RecommendationRepository,
    private val subscriptionRepository: SubscriptionRepository2,
    private val resourceManager: SoundLibrary,
    private val sharedPreferencesManager: OnboardingPrefs,
    private val networkMonitor: NetworkMonitor,
    private val experimentKillSwitches: LazyServices,
) {
    private fun isConnected(): Boolean = networkMonitor.isConnected.value

    /**
     * Resolves a session within [SESSION_TIMEOUT_MS]. Being offline, a failure or a
     * timeout is reported as [UnresolvedState]; cancellation is rethrown.
     */
    suspend fun fetchStatusWithTimeout(timeoutMs: Long): PlaybackResult {
        if (!isConnected()) return UnresolvedState(UnresolvedReason.OFFLINE)
        val result = try {
            // The overall bound is the constant, not timeoutMs. timeoutMs goes on to the picker as
            // its subscription-loading input. A timeout inside this block yields null rather than
            // an exception.
            withTimeoutOrNull(SESSION_TIMEOUT_MS) { pickSession(timeoutMs) }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the caller is not swallowed by the Exception branch
            // below and reported as FAILED.
            throw e
        } catch (e: Exception) {
            Timber.w(e, "[PostPaywall] resolve failed")
            UnresolvedState(UnresolvedReason.FAILED)
        }
        // A null result here can only come from the timeout.
        return result ?: UnresolvedState(UnresolvedReason.TIMED_OUT)
    }

    /** Picks a mix when the home recommendation source is mixes, otherwise a beat. */
    private suspend fun pickSession(timeoutMs: Long): PlaybackResult {
        (subscriptionRepository as SubscriptionRepository).ownershipReady.first { it }
        // Read only after the subscription repository reports ready, so pro access is not taken
        // from an unloaded state.
        val hasProAccess = subscriptionRepository.hasProAccess()
        val status = withContext(Dispatchers.IO) { fetchStoreStatus(sharedPreferencesManager) }
        val beatsFlagOn = withContext(Dispatchers.IO) { experimentKillSwitches.isHomeRecMixesKilled() }
        // The kill switch forces beats whatever was stored. A null status leaves the source null.
        val source = if (beatsFlagOn) HomeRecSource.BEATS else status?.source

        // Any source other than MIXES, including null, falls back to a recommended beat.
        if (source != HomeRecSource.MIXES) return pickRecommendedBeat(hasProAccess)
        return pickFreeMix(hasProAccess, timeoutMs)
    }

    /** Runs the mix picker over [mixes] with the stored picker inputs. */
    private suspend fun buildPlayRequest(
        mixes: List<MixWithComponents>,
        hasPro: Boolean,
        subscriptionLoadingUntilMs: Long,
    ): List<MixWithComponents> {
        val mixPickerCompanion = withContext(Dispatchers.IO) { MixGoal.fromKey(sharedPreferencesManager.getHomeGoalKey()) }
        val savedPick = withContext(Dispatchers.IO) { sharedPreferencesManager.getHomeRecPick() }
        val addToThisSession = withContext(Dispatchers.IO) {
            sharedPreferencesManager.getUserId().orEmpty()
        }
        // The pick itself runs on Default, while the prefs reads above run on IO.
        return withContext(Dispatchers.Default) {
            mixPickerCompanion.pick(
                mixes,
                hasPro,
                addToThisSession,
                subscriptionLoadingUntilMs,
                savedPick,
            )
        }.mixes
    }

    /** First unlocked recommended beat, or no-free-item when all are locked. */
    private suspend fun pickRecommendedBeat(hasPro: Boolean): PlaybackResult {
        // The repository's order decides which unlocked beat is chosen.
        val recommendedBeat = nordezaRepository.getRecommendedBeats(hasPro)
            .firstOrNull { !it.isLocked }
        return recommendedBeat
            ?.let { PlayableEvent(Beat(it)) }
            ?: UnresolvedState(UnresolvedReason.NO_FREE_ITEM)
    }

    /**
     * First unlocked picked mix without unresolved ambient sounds. A mix whose sounds
     * are not all available locally is reported as needing a download.
     */
    private suspend fun pickFreeMix(
        hasPro: Boolean,
        timeoutMs: Long,
    ): PlaybackResult {
        // This suspends until a non-empty list arrives, limited only by the outer timeout.
        val mixesSnapshot = firestoreMixRepository.mixesFlow.first { it.isNotEmpty() }
        // Locked mixes and mixes with any unresolved ambient sound are skipped. A count of zero or
        // less passes.
        val freeMix = buildPlayRequest(mixesSnapshot, hasPro, timeoutMs)
            .firstOrNull { !it.isLocked && it.unresolvedAmbientSoundCount <= 0 }

        return when {
            freeMix == null -> UnresolvedState(UnresolvedReason.NO_FREE_ITEM)
            // Only the chosen mix is checked. Sound ids that are bundled or already on disk need
            // no download.
            withContext(Dispatchers.IO) {
                mixNeedsDownload(freeMix, AmbientSoundsManager.SOUND_RESOURCE_IDS::containsKey) { soundId ->
                    resourceManager.soundFileExists(soundId)
                }
            } ->
                UnresolvedState(UnresolvedReason.NEEDS_DOWNLOAD)
            else -> PlayableEvent(Mix(freeMix))
        }
    }
}
