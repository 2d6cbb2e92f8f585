package app.ui.callbacks

import androidx.lifecycle.lifecycleScope
import com.project.rbxproject.ui.fragments.AllQuotesFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AllQuotesLifecycleLambda(
    private val fragment: AllQuotesFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Launches the state collection in the view lifecycle owner's scope.
        fragment.viewLifecycleOwner.lifecycleScope.launch { collectAllQuotesState(fragment) }
    }
}
