/*
 * Maps a home screen tap to one of four actions chosen by id: opening settings, showing the
 * premium gate, dismissing the binaural beats guide, or opening the setDownloadsFragment
 * destination. The fragment's preferences, adapters and upgrade card config are read at tap time.
 * The listener should fire only while the fragment is attached, since requireActivity throws
 * otherwise.
 */
package app.ui.callbacks

import android.view.View
import app.navigation.NavigationUtil
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.HomeFragment

public class HomeClickListener(
    private val fragment: HomeFragment,
    private val id: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (id) {
            0 -> {
                // Navigation happens only while Home is the current entry (a second tap in flight
                // navigates nowhere); it opens settings.
                val entry = com.bumptech.glide.d_2.l(fragment).currentBackStackEntry
                if (entry != null && entry.destination.id == R.id.homeFragment) {
                    com.bumptech.glide.d_2.l(fragment).navigate(R.id.settingsFragment, null, null, null)
                }
            }
            1 -> {
                // With as?, nothing is shown when the host is not a MainActivity. The variant id
                // is read at tap time, so the gate gets whatever the card config reports then.
                val activity = fragment.requireActivity() as? MainActivity
                activity?.showPremiumGate(
                    source = "Home Fragment",
                    location = "Premium Upgrade Card",
                    content_title = "Premium Upgrade Card",
                    upgradeCopyVariant = fragment.upgradeCardConfig.currentVariantId()
                )
            }
            2 -> {
                val prefs = fragment.sharedPreferencesManager
                // putInt2 takes the value first and the key second. On the first dismissal the
                // stored default 0 is read and 1 is written.
                prefs.putInt2(prefs.getInt("BB_GUIDE_DISMISS_COUNT", 0) + 1, "BB_GUIDE_DISMISS_COUNT")
                prefs.putLong2(System.currentTimeMillis(), "BB_GUIDE_LAST_DISMISSED_TIMESTAMP")
                // If concatAdapter is null, nothing is removed, but the counter, the timestamp and
                // the toast still happen.
                fragment.concatAdapter?.removeAdapter(fragment.binauralBeatsGuideAdapter)
                val act = fragment.requireActivity() as? MainActivity
                act?.showToast(fragment.getString(R.string.home_binaural_guide_dismiss_toast), 2000L)
            }
            else -> {
                // Every id other than 0, 1 or 2 lands here, including negative ones.
                NavigationUtil.navigate(
                    com.bumptech.glide.d_2.l(fragment),
                    R.id.setDownloadsFragment
                )
            }
        }
    }
}
