package app.playback

import com.project.rbxproject.MainActivity

/**
 * Suspends until serviceJob completes and returns its result.
 */
private suspend fun MainActivity.awaitServiceJob() = serviceJob.await()
