package app.audio3

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.project.rbxproject.room.Mixes.MixObject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

// ---------------------------------------------------------------------------
// Estado explícito del mix en reproducción: ninguno, PlayingMix o CurrentMix.
// ---------------------------------------------------------------------------
class MixPlaybackCoordinator {
    /**
     * Starts as DefaultState; every transition writes here and observers read stateView.
     */
    private val stateFlow = MutableStateFlow<DownloadStatus>(DefaultState.INSTANCE)
    val stateView: StateFlow<DownloadStatus> = stateFlow.asStateFlow()

    fun isPlayingMix(): Boolean = stateFlow.value is PlayingMix

    /**
     * Efectúa el toggle. Devuelve `true` si arrancó un mix nuevo; si ya sonaba un mix
     * con el mismo hash, lo detiene y devuelve `false`.
     */
    fun playMix(
        mixId: String,
        playbackHash: Int,
        isRemote: Boolean,
        title: String,
        components: MixComponents
    ): Boolean {
        val existing = stateFlow.value
        // Only the hash is compared, not mixId, so a matching hash stops playback whatever the id.
        val same = when (existing) {
            is PlayingMix -> existing.playbackHash == playbackHash
            is CurrentMix -> existing.playbackHash == playbackHash
            else -> false
        }
        if (same) { stopAll(); return false }
        stateFlow.value = PlayingMix(mixId, playbackHash, isRemote, title, components)
        return true
    }

    companion object {
        /**
         * Items without a soundId are dropped from both ids and volumes; for a duplicate id the
         * last volume wins.
         */
        fun toComponents(mix: MixObject) = MixComponents(
            beatId = mix.nordeZaObject?.contentId,
            beatPlaybackHash = mix.nordeZaObject?.toggleHash,
            ambientIds = mix.ambientItems.mapNotNull { it.soundId },
            ambientVolumes = mix.ambientItems.mapNotNull { it.soundId?.let { id -> id to it.progress.toFloat() } }.toMap()
        )

        /**
         * Llamado desde onModification: promueve PlayingMix a CurrentMix.
         */
        fun promoteToCurrentMix(coordinator: MixPlaybackCoordinator) {
            when (val s = coordinator.stateFlow.value) {
                is PlayingMix -> {
                    // Sorting ids and volume entries makes the hash independent of item order,
                    // e.g. no beat with ambients [b,a] gives "no_beat|a,b|a:…,b:…".
                    val realHash = "${s.components.beatId ?: "no_beat"}|" +
                            s.components.ambientIds.sorted().joinToString(",") + "|" +
                            s.components.ambientVolumes.entries.sortedBy { it.key }
                                .joinToString(",") { "${it.key}:${it.value}" }
                    val cur = CurrentMix(s.mixId, realHash.hashCode(), s.components)
                    // A logging failure is swallowed so the state change still happens.
                    runCatching { FirebaseCrashlytics.getInstance().log("MixPlaybackCoordinator.onModification: PlayingMix(${s.mixId}) -> CurrentMix") }
                    coordinator.stateFlow.value = cur
                }
                is CurrentMix -> { /* ya actualizado */ }
                else -> {}
            }
        }
    }

    /** Marca como sonando el mix `id`, conservando los componentes actuales. */
    fun startMixById(id: Int, title: String) {
        val prev = stateFlow.value
        val comp = when (prev) {
            is PlayingMix -> prev.components
            is CurrentMix -> prev.components
            else -> MixComponents(null, null, emptyList(), emptyMap())
        }
        // The numeric id serves as both the mixId text and the playbackHash; isRemote is always
        // false here.
        stateFlow.value = PlayingMix(id.toString(), id, false, title, comp)
    }

    fun stopAll() {
        val s = stateFlow.value
        // Logs only real transitions; resetting an already idle state is silent.
        if (s !is DefaultState) runCatching { FirebaseCrashlytics.getInstance().log("MixPlaybackCoordinator.stopAll: ${s.javaClass.simpleName} -> None") }
        stateFlow.value = DefaultState.INSTANCE
    }

    // The play page reads these (written from PlayPageViewModel): the mix session's state and
    // whether a mix is loading. Nothing in the build sets them yet.
    val sessionState = MutableStateFlow(app.analytics.SessionState.NON_EXISTENT)
    val isLoading = MutableStateFlow(false)
}
