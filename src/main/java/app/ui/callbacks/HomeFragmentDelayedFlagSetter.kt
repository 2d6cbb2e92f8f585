package app.ui.callbacks

import com.project.rbxproject.ui.fragments.HomeFragment
import kotlinx.coroutines.delay

// Sets the fragment's request flag after a 50 ms delay.
class HomeFragmentDelayedFlagSetter(private val fragment: HomeFragment) {
    suspend fun run() {
        // If the coroutine is cancelled during the delay, the flag stays unset.
        delay(50L)
        fragment.shouldRequestData = true
    }
}
