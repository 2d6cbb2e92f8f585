package app.ui.callbacks

import com.project.rbxproject.ui.fragments.MixesExploreFragment
import kotlinx.coroutines.flow.first

class MixesExploreCollector(
    private val fragment: MixesExploreFragment,
    private val ref: kotlin.jvm.internal.Ref.ObjectRef<Any?>
) {
    suspend operator fun invoke() {
        val resourceHelper = fragment.resourceManager
        val loadingStateFlow = resourceHelper.loading
        val loadAction = MixesLoadLambda(2)
        // Suspends until loading emits a value MixesLoadLambda accepts, so nordeza updates are
        // never collected before that.
        loadingStateFlow.first(loadAction)
        val brainwavesStateFlow = fragment.resourceManager.brainwaves
        val updateAction = MixesExploreUpdateLambda(ref, 4, fragment)
        brainwavesStateFlow.collect(updateAction)
    }
}
