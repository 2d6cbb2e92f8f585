/*
 * Suspends the caller until serviceJob completes, then returns the music service it yields.
 */
package app.playback

import com.project.rbxproject.MainActivity

suspend fun MainActivity.awaitMusicService() = serviceJob.await()
