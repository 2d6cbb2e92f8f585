/*
 * Collects the explore view model's mixes and loading flows together. Each pair goes through the
 * variant 10 transform, which turns a null list into an empty list only when not loading. Each
 * result goes to an ExploreFlowHandler built with variant 12.
 */
package app.ui.callbacks

import app.sound.model.MixWithComponents
import com.project.rbxproject.ui.fragments.ExploreFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

suspend fun CoroutineScope.ExploreLoadContinuation(fragment: ExploreFragment) {
    // Variant 10 of the shared lambda class is the combine transform.
    @Suppress("UNCHECKED_CAST")
    val transform = MixListContinuation(null, 10) as suspend (List<MixWithComponents>?, Boolean) -> Any?
    combine(fragment.exploreViewModel.mixesFlow, fragment.exploreViewModel.loadingFlow, transform).collect(ExploreFlowHandler(fragment, 12))
}
