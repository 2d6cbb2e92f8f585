package app.ui.callbacks

import androidx.lifecycle.Y_2
import com.project.rbxproject.ui.fragments.BeatListFragment
import app.playback2.ViewLifecycleOwner
import kotlinx.coroutines.CoroutineScope

class BeatListLifecycleLambda(
    private val lifecycleOwner: ViewLifecycleOwner,
    private val fragment: BeatListFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Uses the lifecycle owner passed in rather than one read from the fragment.
        Y_2.i(lifecycleOwner, BeatCategoryLoader(fragment))
    }
}
