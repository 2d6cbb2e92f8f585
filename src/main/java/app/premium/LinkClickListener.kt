/*
 * Opens one of two fixed web pages in an external app when a view is clicked, choosing the page by
 * the kind given at construction. If no app can handle the view intent, it shows a no-browser
 * toast instead, but only when the fragment's host activity is a MainActivity.
 */
package app.premium

import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.View
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R

internal class LinkClickListener(
    private val kind: Int,
    private val fragment: Fragment
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Only kind 0 opens the terms page; every other value, including negatives, falls to the
        // privacy branch.
        when (kind) {
            0 -> { // 0 = terms
                try {
                    fragment.startActivity(Intent(Intent.ACTION_VIEW, "https://vendor.example/terms".toUri()))
                } catch (e: ActivityNotFoundException) {
                    // The as? cast yields null when the fragment has no activity or a different
                    // host, so the toast is skipped rather than throwing.
                    val headerMain = fragment.activity as? MainActivity
                    if (headerMain != null) {
                        MainActivity.showToast(headerMain, fragment.getString(R.string.no_browser_found), 2000L, 4)
                    }
                }
            }
            else -> { // any other kind = privacy
                try {
                    fragment.startActivity(Intent(Intent.ACTION_VIEW, "https://vendor.example/privacy".toUri()))
                } catch (e: ActivityNotFoundException) {
                    val headerMain = fragment.activity as? MainActivity
                    if (headerMain != null) {
                        MainActivity.showToast(headerMain, fragment.getString(R.string.no_browser_found), 2000L, 4)
                    }
                }
            }
        }
    }
}
