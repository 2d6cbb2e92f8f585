/*
 * Reruns the home load coroutine each time the view lifecycle reaches STARTED and cancels it below
 * that state. One IntRef is shared across every run.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.HomeFragment
import kotlin.jvm.internal.Ref

internal suspend fun homeLifecycleCoroutine(fragment: HomeFragment) {
    val hadBeat = Ref.IntRef()
    fragment.viewLifecycleOwner.repeatOnLifecycle(
        Lifecycle.State.STARTED,
    ) {
        HomeFragmentLoadCoroutine.homeFragmentLoadCoroutine(fragment, hadBeat)
    }
}
