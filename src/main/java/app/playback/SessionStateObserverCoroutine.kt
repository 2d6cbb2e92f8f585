/*
 * Collects the session state holder's state and hands each event to handleMainEvent, suspending
 * while collection runs.
 */
package app.playback

import com.project.rbxproject.MainActivity

suspend fun MainActivity.sessionStateObserverCoroutine() {
        sessionStateHolder.state.collect { event -> handleMainEvent(event) }
    }
