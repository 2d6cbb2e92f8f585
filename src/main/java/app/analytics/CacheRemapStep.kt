/*
 * Wraps one call to runReviewFlow with a fixed RequestModel and activity, passing null as the
 * third argument.
 */
package app.analytics

import androidx.activity.ComponentActivity as HostActivity

internal class CacheRemapStep(
    private val remapper: ReviewPromptManager,
    private val target: RequestModel,
    private val request: HostActivity,
) {
    suspend fun run() {
        remapper.runReviewFlow(target, request, null)
    }
}
