package A3

import android.view.View
import com.project.rbxproject.ui.fragments.AllQuotesFragment

/**
 * A view action run once before the next draw (OneShotPreDrawListener). Kind 6: the all-quotes list
 * has laid out its first rows, so the page measures its scroll offset once.
 */
class DeferredViewAction(val view: View, val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            6 -> (target as AllQuotesFragment).updateScrollOffset(0)
        }
    }
}
