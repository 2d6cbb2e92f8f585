/*
 * Runs a fresh Belrenia state load each time the fragment's view reaches started, and cancels it
 * when the view stops.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.BelreniaFragment

suspend fun BelreniaFragment.runBelreniaLifecycle() {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { BelreniaStateLoader(this@runBelreniaLifecycle).load() }
}
