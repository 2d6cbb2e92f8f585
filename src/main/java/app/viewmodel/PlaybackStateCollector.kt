/*
 * Handles values from several flows, with op choosing how each value is read. Op 0 maps playback
 * status to the playing state and may rewrite the output route. Ops 1 to 3 prune recent-activity
 * entries for removed mixes, custom beats or sessions. Any other op reconciles ambient-only
 * playback. Each op must be paired with a flow of the matching type, or a cast fails.
 */
package app.viewmodel

import com.project.rbxproject.room.Mixes.MixObject
import com.project.rbxproject.room.ROOMSession.SessionCustom
import com.project.rbxproject.room.ROOMcustom.BeatCustom
import app.sound.model.BeatSource
import app.sound.model.MixPlayingState
import kotlinx.coroutines.flow.FlowCollector

class PlaybackStateCollector(
    private val owner: PlayPageViewModel,
    private val op: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (op) {
        0 -> {
            val playbackStatus = value as DownloadStatus
            owner.playingState.value =
                when (playbackStatus) {
                is DefaultState -> MixPlayingState.EMPTY
                is PlayingMix -> {
                    // A non-numeric mixId becomes 0. The sound count is the number of ambient ids
                    // plus one if a beat is set, so two ambients and a beat give 3.
                    MixPlayingState(
                        mixId = playbackStatus.mixId.toIntOrNull() ?: 0,
                        isPlaying = true,
                        isRemote = playbackStatus.isRemote,
                        title = playbackStatus.title,
                        activeSoundCount = with(playbackStatus.components) {
                            ambientIds.size + if (beatId != null) 1 else 0
                        },
                    )
                }
                is CurrentMix -> MixPlayingState.EMPTY
                }

            // The route is rewritten only for non-playing statuses, and only when the current
            // route's source is a custom or remote mix.
            if (playbackStatus is PlayingMix) return
            val routed = owner.outputRouteFlow.value ?: return
            if (routed.second !== BeatSource.CUSTOM_MIX
                && routed.second !== BeatSource.REMOTE_MIX
            ) return

            owner.lastRoute = routed
            val playPageObject = owner.getCurrentPlayPageObject()

            val count = owner.statusCount.value ?: 0
            // A status count of 0, or no play page object, clears the route. Otherwise 3 maps to
            // SESSION, 2 to CUSTOM_BEAT and any other count to BEAT, paired with the page object's
            // title.
            owner.outputRouteFlow.value = if (count == 0 || playPageObject == null) null
            else {
                val src = when (count) {
                    3 -> BeatSource.SESSION
                    2 -> BeatSource.CUSTOM_BEAT
                    else -> BeatSource.BEAT
                }
                playPageObject.title to src
            }
        }
        1 -> pruneRemoved(value as List<MixObject>)
        2 -> pruneRemoved(value as List<BeatCustom>)
        3 -> pruneRemoved(value as List<SessionCustom>)
        else -> {
            val beatId = owner.currentBeatId
            val beatMissing = beatId == null || beatId.isBlank()
            val ambientCount = owner.repository.items.size

            // Outside ambient-only mode, having no ambients clears the end reason, and ambients
            // with no beat stop ambient-only unless the last end was a timer expiry. In
            // ambient-only mode, a beat appearing is logged first, otherwise all ambients clearing
            // is logged.
            if (!owner.isAmbientOnlyActive) {
                when {
                    ambientCount == 0 -> owner.lastEndReason = null
                    owner.lastEndReason != "timer_expired" && beatMissing ->
                        owner.stopAmbientOnly(null, ambientCount, null)
                }
            } else {
                when {
                    !beatMissing -> owner.logEvent("beat_started", null, emptyMap())
                    ambientCount == 0 -> owner.logEvent("ambients_cleared", null, emptyMap())
                }
            }
        }
        }
    }

    // deletes the recent-activity entries of items no longer in the list, then remembers the current ids
    private suspend fun pruneRemoved(items: List<*>) {
        when (op) {
        1 -> {
            // An empty remembered set, such as before the first list arrives, deletes nothing; the
            // list just becomes the new set.
            if (owner.activeSoundIds.isNotEmpty()) {
                val remaining = items
                    .mapNotNull { (it as MixObject).mixId }.toSet()
                (owner.activeSoundIds - remaining).forEach { id ->
                    owner.recentActivityRepository.dao.deleteMix(id.toString())
                    owner.recentItemIds.remove(id.toString())
                }
            }
            // Mixes without a mixId are left out of the remembered set, so they are never pruned.
            owner.activeSoundIds = items
                .mapNotNull { (it as MixObject).mixId }.toSet()
        }
        2 -> {
            if (owner.pendingSoundIds.isNotEmpty()) {
                // Custom beats are keyed by randomUUID, falling back to the id, and removed
                // through deleteByContentId with 2; sessions use their id and 3.
                val remaining = items
                    .map { (it as BeatCustom).randomUUID ?: it.id.toString() }.toSet()
                (owner.pendingSoundIds - remaining).forEach {
                    owner.recentActivityRepository.deleteByContentId(it, 2)
                    owner.recentItemIds.remove(it)
                }
            }
            owner.pendingSoundIds = items
                .map { (it as BeatCustom).randomUUID ?: it.id.toString() }.toSet()
        }
        else -> {
            if (owner.pendingSessionIds.isNotEmpty()) {
                val remaining = items
                    .map { (it as SessionCustom).id.toString() }.toSet()
                (owner.pendingSessionIds - remaining).forEach {
                    owner.recentActivityRepository.deleteByContentId(it, 3)
                    owner.recentItemIds.remove(it)
                }
            }
            owner.pendingSessionIds = items
                .map { (it as SessionCustom).id.toString() }.toSet()
        }
        }
    }
}
