/*
 * Handles a tap on a recent-activity entry inside a coroutine. runRecentItemClick wraps the
 * routing in error reporting and clears the fragment's cooldown flag in a finally block.
 * handleRecentItemClick picks a path from the lock state, the mix kind and the content id. Plain
 * items go through the mixes view model and then updatePlayingState, remote mixes are resolved and
 * played through MainActivity, and saved mixes are loaded by integer id. Locked or unresolved taps
 * set shouldRequestData on the fragment.
 */
package app.ui.callbacks

import android.util.Log
import androidx.lifecycle.lifecycleScope
import app.home.model.LookupError
import app.recentactivity.RecentActivityEntry
import app.sound.model.BeatSource
import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.fragments.HomeFragment
import com.project.rbxproject.util.AppError
import com.project.rbxproject.util.ErrorHandler
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun runRecentItemClick(fragment: HomeFragment, activity: RecentActivityEntry) {
    try {
        handleRecentItemClick(fragment, activity)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.e("RecentActivity", "Error in onRecentItemClick", e)
        // For contentType 2 and isMix true the detail reads "HomeFragment.onRecentItemClick
        // contentType=2 isMix=true".
        val detail = buildString {
            append("HomeFragment.onRecentItemClick contentType=").append(activity.contentType)
            append(" isMix=").append(activity.isMix)
        }
        ErrorHandler.handle(
            AppError.ContentError(
                cause = e,
                messageKey = "recent_activity_item_click_failed"
            ), detail
        )
    } finally {
        // NonCancellable lets the reset run even after the coroutine is cancelled. The 500 ms
        // delay keeps further taps blocked for half a second after handling ends, success or
        // failure.
        withContext(Dispatchers.Main + NonCancellable) {
            delay(500L)
            fragment.isRecentItemOnCooltime = false
        }
    }
}

// Routes a recent-activity tap: locked content, plain items, remote mixes and saved mixes.
private suspend fun handleRecentItemClick(fragment: HomeFragment, activity: RecentActivityEntry) {
    // Read once here for the lock checks, though the direct-play branch below asks the repository
    // again.
    val hasProAccess = fragment.subscriptionRepository.hasProAccess()

    // Locked content without Pro access is not played.
    if (activity.isLocked && !hasProAccess) {
        HomeFragment.trackLockedContentClick(fragment, activity)
        fragment.shouldRequestData = true
        return
    }

    // Entries that are neither saved nor remote mixes are resolved by the view model, and the
    // returned flag decides how the playing state is shown.
    if (!activity.isMix && !activity.isRemoteMix) {
        val isOnline = fragment.homeViewModel.networkStatus.value
        val success = fragment.mixesViewModel.resolveRecentActivityTap(activity, true, isOnline)
        updatePlayingState(fragment, activity, success)
        HomeFragment.trackRecentActivityPlayed(fragment, activity)
        return
    }

    val contentId = activity.contentId
    if (activity.isRemoteMix) {
        // This is null when the fragment is not hosted by MainActivity, and then the toggle-off
        // check is skipped.
        val mainActivity = fragment.activity as? MainActivity

        // Toggle off a mix that is already playing, by id and without a lookup.
        if (mainActivity?.stopContentIfCurrent(contentId) == true) {
            Log.d("MIX_RETRIEVAL_DEBUG", "  Toggled OFF the playing mix (id match, no lookup)")
            HomeFragment.trackRecentActivityPlayed(fragment, activity)
            return
        }

        // A null result means the remote mix could not be found, which leads to the last branch.
        val personalMix = fragment.homeViewModel.resolveContent(activity)
        // A resolved mix that is locked is not played without Pro access.
        val backendLocked =
            !hasProAccess && personalMix != null && personalMix.isLocked()
        if (backendLocked) {
            o9.c_2.a.b("MIX_RETRIEVAL_DEBUG")
            HomeFragment.trackLockedContentClick(fragment, activity)
            fragment.shouldRequestData = true
        } else if (personalMix != null &&
            fragment.subscriptionRepository.hasProAccess() &&
            fragment.viewAdapterUtility.canPlayMix(personalMix) &&
            mainActivity != null &&
            !mainActivity.soundsDownloadProgress.isInProgress() &&
            MainActivity.canStartPlayback(mainActivity)
        ) {
            o9.c_2.a.b("MIX_RETRIEVAL_DEBUG")
            mainActivity.playMix(personalMix, "recent_activity", null)
            HomeFragment.trackRecentActivityPlayed(fragment, activity)
        } else if (personalMix != null) {
            // If mainActivity is null, only the pending source is set and the tap is tracked.
            fragment.mixesViewModel.setPendingSource("recent_activity")
            mainActivity?.let { MainActivity.playMixDirect(it, personalMix) }
            HomeFragment.trackRecentActivityPlayed(fragment, activity)
        } else {
            Log.e("RECENT_ACTIVITY", "Remote mix not found by content id - cannot play")
            HomeFragment.trackUnresolvedTap(fragment, LookupError.REMOTE_MIX_NOT_FOUND, activity)
            HomeFragment.trackRecentActivityPlayed(fragment, activity)
        }
        // Every remote-mix path returns here, so the code below sees only saved mixes.
        return
    }

    // Saved mixes are looked up by their integer id.
    val intMixId = contentId.toIntOrNull() ?: -1
    if (intMixId != -1) {
        val lifecycleScope = fragment.viewLifecycleOwner.lifecycleScope
        // async followed at once by await suspends until the loader finishes. A null result counts
        // as success, and any other value is the LookupError that gets tracked.
        val result = lifecycleScope.async { HomeMixLoader(fragment, intMixId) }.await()
        if (result == null) {
            fragment.recentMixListener?.let { (it as MainActivity).onPageSelected(intMixId) }
            Log.d("RecentActivityAdapterUpdate", "Recent Mix Clicked ")
            HomeFragment.trackRecentActivityPlayed(fragment, activity)
        } else {
            // The refresh is launched without waiting, so tracking and the data request happen at
            // once.
            fragment.viewLifecycleOwner.lifecycleScope.launch { HomeRecentActivityRefresher(fragment, activity) }
            HomeFragment.trackUnresolvedTap(fragment, result, activity)
            fragment.shouldRequestData = true
        }
    } else {
        fragment.viewLifecycleOwner.lifecycleScope.launch { HomeRecentActivityLoader(fragment, activity) }
        HomeFragment.trackUnresolvedTap(fragment, LookupError.SAVED_MIX_ID_INVALID, activity)
        fragment.shouldRequestData = true
    }
}

/**
 * Every playback is stopped first. On success the play title is cleared and the mixes view model
 * is told the user stopped it. On failure the entry's title is shown as playing, with contentType
 * 2 mapped to CUSTOM_BEAT, 3 to SESSION and any other value to BEAT.
 */
private fun updatePlayingState(fragment: HomeFragment, activity: RecentActivityEntry, success: Boolean) {
    val player = fragment.mixPlaybackCoordinator
    player.stopAll()
    if (success) {
        fragment.viewAdapterUtility.setPlaySoundTitle(null)
        fragment.mixesViewModel.stopByUser()
        Log.d("RecentActivityAdapterUpdate", "Clear Playing items")
    } else {
        val source = when (activity.contentType) {
            2 -> BeatSource.CUSTOM_BEAT
            3 -> BeatSource.SESSION
            else -> BeatSource.BEAT
        }
        fragment.viewAdapterUtility.setPlaySoundTitle(activity.title to source)
        Log.d("RecentActivityAdapterUpdate", "Update Playing State 1 ")
    }
}
