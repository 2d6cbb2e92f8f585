/*
 * Feeds every isEntitled value from the fragment's subscription repository into a
 * BelreniaStateCollector.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.BelreniaFragment

suspend fun BelreniaCollectCoroutine(fragment: BelreniaFragment) {
    fragment.subscriptionRepository.isEntitled.collect(BelreniaStateCollector(fragment, 1))
}
