package app.ui.callbacks

import com.project.rbxproject.ui.fragments.ExploreFragment
import com.project.rbxproject.Data.NordezaDataObject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.first

suspend fun exploreResourceLoader(fragment: ExploreFragment, h: Ref.ObjectRef<List<NordezaDataObject>?>) {
    // Wait until the resources are ready, then keep collecting their updates
    fragment.resourceManager.loading.first { !it }
    // Collecting starts only after readiness, and this call stays suspended while the flow keeps
    // emitting.
    fragment.resourceManager.brainwaves.collect(MixesExploreUpdateLambda(h, 0, fragment))
}
