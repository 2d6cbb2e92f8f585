/*
 * Combines mixes, recent mixes and playback state into nested pairs once all three have emitted,
 * and feeds each result to HomeStateConsumer.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.HomeFragment
import kotlinx.coroutines.flow.combine

suspend fun HomeMixCoordinatorCoroutine(fragment: HomeFragment) { combine(fragment.mixesViewModel.mixesFlow, fragment.mixesViewModel.recentMixesFlow, fragment.mixPlaybackCoordinator.playbackState) { m, r, p -> m to r to p }.collect(HomeStateConsumer(fragment, 9)) }
