package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Y_2
import com.project.rbxproject.ui.fragments.SessionBeatSearchFragment

suspend internal fun SessionBeatSearchStarter(fragment: SessionBeatSearchFragment) {
    val owner = fragment.viewLifecycleOwner
    val state = Lifecycle.State.DESTROYED
    // The collector is started with the fragment's view lifecycle owner.
    Y_2.i(owner) {
        SessionBeatSearchCollector(fragment)
    }
}
