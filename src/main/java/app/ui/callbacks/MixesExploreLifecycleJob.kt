package app.ui.callbacks

import androidx.lifecycle.Y_2
import com.project.rbxproject.ui.fragments.MixesExploreFragment
import kotlin.jvm.internal.H_2

suspend fun MixesExploreFragment.MixesExploreLifecycleJob() {
    // Each call starts the collector with a new holder set to 0.
    val holder = H_2(0)
    Y_2.i(viewLifecycleOwner, MixesExploreCollector(this, holder, null))
}
