/*
 * Hides the given progress indicator with GONE, so it also stops taking layout space; every index
 * value leads to the same call.
 */
package app.ui.callbacks

import android.view.View
import com.google.android.material.progressindicator.CircularProgressIndicator

class ProgressHideRunnable(
    private val indicator: CircularProgressIndicator,
    private val index: Int
) : Runnable {
    override fun run() {
        when (index) {
            0 -> indicator.setVisibility(View.GONE)
            else -> indicator.setVisibility(View.GONE)
        }
    }
}
