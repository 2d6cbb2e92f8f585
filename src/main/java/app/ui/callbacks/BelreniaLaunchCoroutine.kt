/*
 * Runs BelreniaUseCaseLoader on Dispatchers.Default, and only after it returns sets up the tabs on
 * Dispatchers.Main.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.BelreniaFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BelreniaLaunchCoroutine(fragment: BelreniaFragment) {
    withContext(Dispatchers.Default) {
        BelreniaUseCaseLoader(fragment)()
    }
    withContext(Dispatchers.Main) {
        BelreniaTabsSetup(fragment).setup()
    }
}
