/*
 * Exposes the repository's custom beats and launches a remover, inserter or updater helper on
 * viewModelScope for a given beat, each built with 0 and this view model.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.beatcustom.BeatCustomRepository
import com.project.rbxproject.room.ROOMcustom.BeatCustom
import kotlinx.coroutines.launch

class RepositoryViewModel(val repository: BeatCustomRepository) : ViewModel() {

    val state = repository.allCustomBeats

    fun deleteItem(beat: BeatCustom) {
        viewModelScope.launch { BeatCustomRemover(0, this@RepositoryViewModel, beat).run() }
    }

    /** A beat without a row id (0) is inserted; one with an id replaces its row. */
    fun upsertBeat(beat: BeatCustom) {
        viewModelScope.launch {
            // Each call starts its own coroutine, and nothing orders two quick calls against each
            // other.
            if (beat.id == 0) {
                BeatCustomInserter(0, this@RepositoryViewModel, beat).run()
            } else {
                BeatCustomUpdater(0, this@RepositoryViewModel, beat).run()
            }
        }
    }
}
