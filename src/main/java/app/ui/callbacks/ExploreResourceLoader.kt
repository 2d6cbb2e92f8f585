package app.ui.callbacks

import com.project.rbxproject.ui.fragments.ExploreFragment
import kotlin.jvm.internal.H_2
import kotlinx.coroutines.flow.first

suspend fun exploreResourceLoader(fragment: ExploreFragment, h: H_2) {
    // Wait until the resources are ready, then keep collecting their updates
    fragment.resourceManager.readyFlow.first { it }
    // Collecting starts only after readiness, and this call stays suspended while the flow keeps
    // emitting.
    fragment.resourceManager.dataHolder.flow.collect(MixesExploreUpdateLambda(h, 0, fragment))
}
