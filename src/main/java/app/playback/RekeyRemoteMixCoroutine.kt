/*
 * Calls the remote mix rekey service's launchRekey without waiting for the music service.
 */
package app.playback

import com.project.rbxproject.MainActivity

suspend fun MainActivity.rekeyRemoteMixCoroutine() {
        remoteMixRekeyService.launchRekey()
    }
