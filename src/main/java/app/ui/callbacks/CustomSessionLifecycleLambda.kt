package app.ui.callbacks

import androidx.lifecycle.Y_2
import com.project.rbxproject.ui.fragments.CustomSessionFragment
import kotlinx.coroutines.CoroutineScope

internal class CustomSessionLifecycleLambda(
    private val fragment: CustomSessionFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Passes ExposureReason to Y_2.i, tied to the fragment's view lifecycle owner.
        Y_2.i(fragment.viewLifecycleOwner, ExposureReason(fragment))
    }
}
