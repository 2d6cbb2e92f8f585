/*
 * Suspending extension that hands the view lifecycle owner an ExploreCollectCoroutine built on
 * this fragment.
 */
package app.ui.callbacks

import androidx.lifecycle.i
import com.project.rbxproject.ui.fragments.ExploreFragment

internal suspend fun ExploreFragment.exploreFragmentLifecycleJob() {
    viewLifecycleOwner.i(ExploreCollectCoroutine(this))
}
