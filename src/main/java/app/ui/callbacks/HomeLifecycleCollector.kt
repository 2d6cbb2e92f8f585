/*
 * Starts HomeLoadCoroutine whenever the home view lifecycle reaches STARTED and cancels it when
 * the lifecycle drops below that, suspending until the view is destroyed.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.HomeFragment

class HomeLifecycleCollector(private val fragment: HomeFragment) {
    suspend fun collect() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, HomeLoadCoroutine(fragment))
    }
}
