package app.viewmodel

import androidx.lifecycle.G_2
import androidx.lifecycle.e0_2
import app.sessionstate.SessionStateHolder

class SessionStateViewModel(sessionStateHolder: SessionStateHolder) : e0_2() {
    val sessionState = sessionStateHolder.state
    /**
     * A new instance starts as not running and enabled.
     */
    val isRunning = G_2(false)
    val isEnabled = G_2(true)
}
