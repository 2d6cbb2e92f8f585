package app.viewmodel

import androidx.lifecycle.ViewModel
import app.session2.SessionCustomQuery

class SessionViewModel(val repository: SessionCustomQuery) : ViewModel() {
    /**
     * This exposes the repository's session flow directly, with no copy held here.
     */
    val dataStore = repository.sessionFlow
}
