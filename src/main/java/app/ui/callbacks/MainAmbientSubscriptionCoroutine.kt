/*
 * Feeds every value of the fragment's subscription flow into a LambdaDispatcher built for that
 * fragment, suspending while collection runs.
 */
package app.ui.callbacks

import app.callbacks2.LambdaDispatcher
import com.project.rbxproject.ui.fragments.MainAmbientFragment

internal suspend fun MainAmbientSubscriptionCoroutine(fragment: MainAmbientFragment) {
    fragment.subscriptionRepository.subscriptionFlow.collect(
        LambdaDispatcher(
            5,
            fragment,
        ),
    )
}
