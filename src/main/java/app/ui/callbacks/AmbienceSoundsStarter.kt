/*
 * Launches `AmbienceSoundsCollector(fragment).run()` in the coroutine scope of the fragment's view
 * lifecycle and returns without waiting for it; that scope is cancelled when the view is
 * destroyed.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment

suspend internal fun AmbienceSoundsStarter(fragment: AmbienceSoundsFragment) {
    val owner = fragment.viewLifecycleOwner
    val state = Lifecycle.State.DESTROYED
    owner.lifecycleScope.launch {
        AmbienceSoundsCollector(fragment).run()
    }
}
