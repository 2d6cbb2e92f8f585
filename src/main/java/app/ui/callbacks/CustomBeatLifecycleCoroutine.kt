/*
 * Reruns customBeatCollectCoroutine each time the view lifecycle reaches STARTED and cancels it
 * when the view drops below STARTED.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.CustomBeatFragment

suspend fun CustomBeatFragment.customBeatLifecycleCoroutine() = viewLifecycleOwner.repeatOnLifecycle(
    Lifecycle.State.STARTED){
    customBeatCollectCoroutine(this@customBeatLifecycleCoroutine)

}
