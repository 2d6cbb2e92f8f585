/*
 * Handles values for the settings fragment. In mode 0, a premium flag is pushed into the adapter
 * and its plan sections so their rows redraw. Other values only cause the list to be rebuilt when
 * the ad setting's visibility no longer matches the fragment's flag.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.SettingsFragment
import kotlinx.coroutines.flow.FlowCollector

// mode 0 collects the premium status, any other mode the ad tracking state
internal class SettingsCollector(
    private val fragment: SettingsFragment,
    private val mode: Int
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        when (mode) {
            0 -> {
                // Throws if mode 0 gets a value that is not a Boolean.
                val isPremium = value as Boolean
                val adapter = fragment.settingsAdapter
                // Does nothing when the adapter is missing or already holds this flag, so a
                // repeated value causes no redraw.
                if (adapter != null && isPremium != adapter.premiumUser) {
                    adapter.premiumUser = isPremium
                    // Sections that are null or already match the flag are skipped.
                    for (section in (adapter.state as LinkedHashMap<*, app.picker.PlanAdapter?>).values.filterNotNull()) {
                        if (isPremium == section.premium) continue
                        section.premium = isPremium
                        val count = section.items.size
                        // Each row gets the "premium_status" payload, so 3 items give 3
                        // notifications.
                        for (i in 0 until count) {
                            section.notifyItemChanged(i, "premium_status")
                        }
                    }
                }
            }
            else -> {
                // The emitted value is ignored here, and only the mismatch matters.
                if (fragment.adTrackingManager.isSettingShown() != fragment.adConsentEnabled) {
                    fragment.setupSettingsList()
                    fragment.binding?.appBar?.setExpanded(true, false)
                }
            }
        }
    }
}
