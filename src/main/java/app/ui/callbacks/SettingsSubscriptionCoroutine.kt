/*
 * Sends each subscription flow value to a SettingsCollector for the fragment, suspending while
 * collection lasts.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.SettingsFragment

internal suspend fun SettingsSubscriptionCoroutine(fragment: SettingsFragment) {
    fragment.subscriptionRepository.subscriptionFlow.collect(
        SettingsCollector(fragment, 0)
    )
}
