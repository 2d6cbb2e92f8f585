/*
 * Starts MixFragmentLoader in a coroutine tied to the fragment's view lifecycle and returns
 * without waiting.
 */
package app.ui.callbacks

import androidx.lifecycle.lifecycleScope
import com.project.rbxproject.ui.fragments.MixFragment
import kotlinx.coroutines.launch

public suspend fun MixFragment.renderCarousel() {
    viewLifecycleOwner.lifecycleScope.launch { MixFragmentLoader(this@renderCarousel) }
}
