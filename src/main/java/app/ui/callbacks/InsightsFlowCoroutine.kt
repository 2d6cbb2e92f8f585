/*
 * Collects the quotes view model's stateFlow into a LambdaDispatcher created with the fragment.
 */
package app.ui.callbacks

import app.callbacks2.LambdaDispatcher
import com.project.rbxproject.ui.fragments.InsightsFragment

suspend fun InsightsFlowCoroutine(fragment: InsightsFragment) {
    fragment.quotesViewModel.stateFlow.collect(LambdaDispatcher(3, fragment))
}
