package app.viewmodel

import androidx.lifecycle.ViewModel
import app.beatcustom.BeatCustomRepository

class RepositoryViewModel(val repository: BeatCustomRepository) : ViewModel() {

    /**
     * Refers to the repository's own state instance rather than a copy.
     */
    val state = repository.allCustomBeats

}
