package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.MixesExploreFragment
import kotlin.jvm.internal.Ref

suspend fun MixesExploreFragment.MixesExploreLifecycleJob() {
    // Each call starts the collector with a new, empty holder.
    val holder = Ref.ObjectRef<Any?>()
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { MixesExploreCollector(this@MixesExploreLifecycleJob, holder)() }
}
