/*
 * Pairs the latest mixes with the premium flag and passes each pair to a kind-2
 * MixFragmentUpdateHandler; combine emits once both flows have values, then on every change.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.MixFragment
import app.repository.isPremium
import kotlinx.coroutines.flow.combine

internal suspend fun MixFragmentLoader(instance: MixFragment) {
    combine(
        instance.upgradeViewModel.mixes,
        instance.subscriptionRepository.isPremium,
    ) { mixes, hasPro -> Pair(mixes, hasPro) }.collect(MixFragmentUpdateHandler(instance, 2))
}
