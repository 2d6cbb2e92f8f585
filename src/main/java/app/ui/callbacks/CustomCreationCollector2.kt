/*
 * Collects the beat view model's flow and passes each value to a CustomCreationLoadLambda bound to
 * the fragment.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.CustomCreationFragment
import kotlinx.coroutines.flow.collectLatest

class CustomCreationCollector2(private val fragment: CustomCreationFragment) {

    suspend operator fun invoke() {
        val fragment = this.fragment
        val decimalFormat = CustomCreationFragment.decimalFormat
        val flow1 = fragment.getBeatViewModel().flow
        val flowCollector = CustomCreationLoadLambda(fragment)
        // collectLatest cancels a handler still running when a newer value arrives.
        flow1.collectLatest { flowCollector(it) }
    }
}
