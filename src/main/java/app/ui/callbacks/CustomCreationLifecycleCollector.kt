/*
 * Runs CustomCreationLauncher each time the fragment's view lifecycle reaches STARTED;
 * repeatOnLifecycle cancels it below STARTED and suspends until the view is destroyed.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.CustomCreationFragment

class CustomCreationLifecycleCollector(private val fragment: CustomCreationFragment) { suspend fun collect() { fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, CustomCreationLauncher(fragment, null)) } }
