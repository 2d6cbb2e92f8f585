package app.ui.callbacks

import com.project.rbxproject.ui.fragments.HomeFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.first

/**
 * Waits on the resource manager's loading flow, then keeps collecting its brainwaves
 * for the home screen.
 */
suspend fun HomeFragmentLoadCoroutine(homeFragment: HomeFragment, beatBuffer: Ref.ObjectRef<Any?>) {
    val loadingChanges = homeFragment.resourceManager.loading
    // This suspends until loading emits false, or returns at once if it already is false.
    loadingChanges.first { !it }
    // collect does not return while the nordeza flow stays active.
    homeFragment.resourceManager.brainwaves.collect(FragmentFlowCollector(beatBuffer, 3, homeFragment))
}
