package tabs

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Configures the tabs a TabLayoutMediator makes; [kind] picks for which pager. Kind 10 is the
 * listeners screen, whose tabs get their own indicator views afterwards: each tab only names its
 * review.
 */
class SessionCallback(private val kind: Int, private val target: Any?) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        when (kind) {
            10 -> tab.contentDescription = (target as List<*>).getOrNull(position)?.toString()
        }
    }
}
