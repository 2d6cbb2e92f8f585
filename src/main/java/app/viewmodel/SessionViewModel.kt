package app.viewmodel

import androidx.lifecycle.e0_2
import app.session2.SessionCustomQuery

class SessionViewModel(val repository: SessionCustomQuery) : e0_2() {
    /**
     * This exposes the repository's session flow directly, with no copy held here.
     */
    val dataStore = repository.sessionFlow
}
