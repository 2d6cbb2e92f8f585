package app.ui.callbacks

import androidx.lifecycle.Y_2
import com.project.rbxproject.ui.fragments.AllQuotesFragment
import kotlinx.coroutines.CoroutineScope

internal class AllQuotesLifecycleLambda(
    private val fragment: AllQuotesFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Hands AllQuotesStateCollector to Y_2.i, tied to the view lifecycle owner.
        Y_2.i(fragment.viewLifecycleOwner, AllQuotesStateCollector(fragment))
    }
}
