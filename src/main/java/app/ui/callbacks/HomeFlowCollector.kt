/*
 * Collects homeState into a CollectorWrapper, which also receives an F_2 holder created with 0.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.HomeFragment

suspend fun HomeFlowCollector(fragment: HomeFragment
) {
    val ref = kotlin.jvm.internal.F_2(0)
    val homeState = fragment.homeViewModel.homeState
    val collector = CollectorWrapper(fragment, 1, ref)
    homeState.collect(collector)
}
