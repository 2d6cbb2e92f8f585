package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Y_2
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment

suspend internal fun AmbienceSoundsStarter(fragment: AmbienceSoundsFragment) {
    val owner = fragment.viewLifecycleOwner
    val state = Lifecycle.State.DESTROYED
    // The collector is started with the fragment's view lifecycle owner.
    Y_2.i(owner) {
        AmbienceSoundsCollector(fragment)
    }
}
