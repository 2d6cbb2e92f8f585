package app.viewmodel

import android.os.Parcelable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.NetworkMonitor
import app.popularity.SoundLibrary
import app.repository.MixRepository
import app.repository.MixRepository as FirestoreMixRepository
import app.sectionlist.SavedStateStore
import app.sound.model.MixWithComponents
import com.google.firebase.firestore.FirebaseFirestoreException.Code as FirestoreErrorCode
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Backs the Mixes screen. Refreshes the Firestore mixes feed on construction and
 * combines its load state with [NetworkMonitor.isConnected].
 */
class MixesViewModel(
    mixRepository: MixRepository,
    val firestoreMixRepository: FirestoreMixRepository,
    resourceManager: SoundLibrary,
    val networkMonitor: NetworkMonitor,
) :
    ViewModel(), SavedStateStore {
    /**
     * Insertion-ordered map, only written by saveState; lives as long as the view model.
     */
    val savedStates = LinkedHashMap<String, Parcelable>()

    /** Load outcome of the Firestore feed. */
    val loadState: StateFlow<FirestoreMixRepository.LoadState> =
        firestoreMixRepository.loadState

    /**
     * Eager sharing starts collecting at construction, so the value is current before any
     * subscriber; false until the source emits.
     */
    private val sourceCancelsOnRetry: StateFlow<Boolean> =
        firestoreMixRepository.sourceCancelsOnRetry.stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            false
        )

    /**
     * Null until the source emits; collected eagerly like the flag above.
     */
    private val loadError =
        firestoreMixRepository.loadError.stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            null
        )

    /** Feed readiness combined with connectivity. */
    val networkBackedState: StateFlow<Boolean?> =
        combine(networkMonitor.isConnected, loadState) { isConnected, state ->
                when (state) {
                    is FirestoreMixRepository.LoadState.Loading -> null // load in flight
                    is FirestoreMixRepository.LoadState.Retrying -> false
                    is FirestoreMixRepository.LoadState.Ready -> isConnected // must be online to show content
                    is FirestoreMixRepository.LoadState.Error ->
                        if (isConnected) state.error.code == FirestoreErrorCode.UNAVAILABLE
                        else false
                }
            }
            .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Runs after the properties declared above it, so loadState and the shared flows already exist
     * here.
     */
    init {
        // Refresh the mixes feed as soon as the view model is created.
        viewModelScope.launch { firestoreMixRepository.refreshMixes(false) }
        // Re-request the mixes feed when the connection comes back.
        viewModelScope.launch {
            // A StateFlow emits only changed values, so repeated equal values do not refresh again, but
            // a first true value still refreshes, alongside the startup refresh above.
            networkMonitor.isConnected.collect { isConnected ->
                if (isConnected) firestoreMixRepository.refreshMixes(false)
            }
        }
    }

    /**
     * Empty list until the repository emits; kept collected for the whole life of the view model.
     */
    val mixesFlow: StateFlow<List<MixWithComponents>> =
        mixRepository.mixesFlow.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** The name the mixes screen reads the same list under. */
    val mixes: StateFlow<List<MixWithComponents>> get() = mixesFlow

    /**
     * Null for any key never passed to saveState.
     */
    override fun getSavedState(key: String): Parcelable? = savedStates[key]

    /** A mix can play once all its ambient sounds are resolved. */
    fun canPlayMix(mix: app.sound.model.MixWithComponents): Boolean = mix.unresolvedAmbientSoundCount == 0

    /** The nested scroll positions of the mixes page rows, kept while the activity lives. */
    val scrollState = app.sectionlist.ScrollState()

    override fun saveState(key: String, state: Parcelable) {
        // A later save under the same key replaces the earlier state.
        savedStates[key] = state
    }
}
