/*
 * Exposes a SessionStateHolder and its state to the UI, with a running flag starting false and an
 * enabled flag starting true.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.session.SessionStateHolder

class SessionStateViewModel(sessionStateHolder: SessionStateHolder) : ViewModel() {
    val sessionState = sessionStateHolder.state
    val playbackHolder = sessionStateHolder
    val isRunning = MutableLiveData(false)
    val isEnabled = MutableLiveData(true)
}
