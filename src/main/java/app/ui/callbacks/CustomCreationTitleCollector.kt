/*
 * Suspending collector that writes each received string into the fragment's titleView.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.CustomCreationFragment

class CustomCreationTitleCollector(private val fragment: CustomCreationFragment): suspend (String) -> Unit {
    override suspend fun invoke(value: String) {
        fragment.binding.titleView.text=value
    }

}
