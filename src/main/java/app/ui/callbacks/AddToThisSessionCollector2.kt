/*
 * Passes the fragment's view lifecycle owner and a block that builds an AddToThisSessionCoroutine
 * to Y_2.i, suspending until that call returns.
 */
package app.ui.callbacks

import androidx.lifecycle.Y_2
import com.project.rbxproject.ui.fragments.AddToThisSessionFragment

class AddToThisSessionCollector2(private val fragment: AddToThisSessionFragment) {

    suspend fun collect() {
        Y_2.i(fragment.viewLifecycleOwner) {
            AddToThisSessionCoroutine(fragment)
        }
    }
}
