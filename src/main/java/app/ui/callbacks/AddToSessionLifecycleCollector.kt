package app.ui.callbacks

import androidx.lifecycle.Y_2
import com.project.rbxproject.ui.fragments.AddToThisSessionFragment

/**
 * Runs the collector of [AddToThisSessionFragment] bound to its view lifecycle owner.
 */
class AddToSessionLifecycleCollector(private val fragment: AddToThisSessionFragment) {
    suspend fun collect() {
        // viewLifecycleOwner throws if it is read while the fragment has no view.
        val viewLifecycleOwner = fragment.viewLifecycleOwner
        Y_2.i(viewLifecycleOwner, AddToThisSessionCollector(fragment, null))
    }
}
