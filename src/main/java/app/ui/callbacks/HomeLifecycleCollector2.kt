/*
 * Hands the home fragment's view lifecycle owner and a LifecycleCollectTask for that fragment to a
 * helper.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import com.project.rbxproject.ui.fragments.HomeFragment

suspend fun homeLifecycleCollector2(homeFragment: HomeFragment) {
    // This throws if the fragment's view does not exist yet.
    val owner = homeFragment.viewLifecycleOwner
    val state = Lifecycle.State.DESTROYED
    androidx.lifecycle.Y_2.i(owner, LifecycleCollectTask(homeFragment))
}
