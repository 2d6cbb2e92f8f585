/*
 * Hands the close path and timeout to the post-paywall handler, together with the progress
 * observer and the IO dispatcher.
 */
package app.playback

import com.project.rbxproject.MainActivity
import app.home.model.ClosePath
import kotlinx.coroutines.Dispatchers

suspend fun MainActivity.closePaywall(closePath: ClosePath, timeoutMs: Long) {
	postPaywallCloseHandler.runPostPaywall(closePath, progressObserver, timeoutMs, Dispatchers.IO)
}
