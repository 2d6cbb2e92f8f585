/*
 * Gives one object two roles: it labels tabs for a TabLayoutMediator and handles fragment results.
 * The integer kind fixed at construction picks the branch, and target is cast to that branch's
 * fragment type, so a mismatched pair throws ClassCastException. For tabs, kind 13 uses
 * BeatLibraryContainerFragment, 15 uses InsightsFragment, and any other kind uses
 * MainAmbientFragment. For results, kind 14 uses BelreniaPlayPageFragment and any other kind uses
 * SettingsFragment.
 */
package app.callbacks

import app.analytics.VolumeSeekbarController
import app.core.SupportAppInfo
import app.support.SupportHelper
import app.viewmodel.BelreniaViewModel
import app.audio2.VolumeConverter
import android.content.Context
import android.database.Cursor
import android.graphics.RectF
import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.gms.internal.measurement.J1
import com.google.android.gms.internal.measurement.f2_2
import com.google.android.gms.internal.play_billing.q0_2
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore
import com.project.rbxproject.ui.fragments.BeatLibraryContainerFragment
import com.project.rbxproject.ui.fragments.BelreniaPlayPageFragment
import com.project.rbxproject.ui.fragments.InsightsFragment
import com.project.rbxproject.ui.fragments.MainAmbientFragment
import com.project.rbxproject.ui.fragments.SettingsFragment
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import kotlin.math.max
import kotlin.math.min

/**
 * Shared callback implementation: [kind] selects which callback body runs and
 * [target] is the object that body works on.
 */
class CallbackDispatcher(val kind: Int, val target: Any) :
    TabLayoutMediator.TabConfigurationStrategy, FragmentResultListener {

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        when (kind) {
            13 -> {
                val fragment = target as BeatLibraryContainerFragment
                // Only positions 0 and 1 get a label here; any other position leaves the tab text
                // as it was.
                if (position != 0) {
                    if (position == 1) {
                        tab.setText(fragment.getString(2132017550))
                    }
                } else {
                    tab.setText(fragment.getString(2132017551))
                }
            }
            15 -> {
                val fragment = target as InsightsFragment
                // Only two pages are supported, so position 2 or higher throws
                // IndexOutOfBoundsException.
                tab.setText(when (position) {
                    0 -> fragment.getString(2132017524)
                    1 -> fragment.getString(2132017525)
                    else -> throw IndexOutOfBoundsException()
                })
            }
            else -> {
                val fragment = target as MainAmbientFragment
                // Positions other than 1 reuse the position-0 label, so position 2 shows the same
                // text as position 0.
                tab.setText(when (position) {
                    0 -> fragment.getString(2132018220)
                    1 -> fragment.getString(2132018221)
                    else -> fragment.getString(2132018220)
                })
            }
        }
    }

    override fun onFragmentResult(key: String, bundle: Bundle) {
        when (kind) {
            14 -> {
                val fragment = target as BelreniaPlayPageFragment
                // The result is matched on the bundle's "target" string, not on the key argument;
                // any other target is ignored.
                if (bundle.getString("target") == "BELRENIA_PLAY_VOLUME") {
                    // Throws NullPointerException if the fragment's volume controller has not been
                    // set yet.
                    val controller: VolumeSeekbarController = fragment.volumeController!!
                    val volume = bundle.getInt("value")
                    // A muted player is unmuted before the new level is shown, so the seekbar is
                    // not set while the UI still shows muted.
                    if (controller.isMuted()) {
                        controller.setMuted(false)
                        controller.updateVolumeUi()
                    }
                    controller.seekbar.progress = volume
                    controller.seekbarText.text = volume.toString()
                    val volumeControlEnabled: Boolean = controller.volumeControlEnabled
                    val viewModel: BelreniaViewModel = controller.viewModel
                    // The scale is pushed only when volume control is enabled, but the raw volume
                    // and its saved preference are updated either way.
                    if (volumeControlEnabled) {
                        viewModel.volumeScale.value = VolumeConverter.toScale(volume)
                    }
                    viewModel.soundVolume.value = volume
                    viewModel.prefs.putInt2(volume, "BELRENIA_SOUND_SETTING_VOLUME_LEVEL")
                    // Restarting the auto-hide timer after the change keeps the volume controls
                    // visible.
                    controller.autoHide.restart()
                }
            }
            else -> {
                val fragment = target as SettingsFragment
                // A missing "attach" flag reads as false, so no app info is collected and the body
                // is built with null.
                val attach = bundle.getBoolean("attach")
                val appInfo: SupportAppInfo? = if (attach) {
                    val context: Context = fragment.requireContext()
                    SupportHelper.collectAppInfo(context)
                } else null
                val sent = fragment.sendEmail(
                    2132018084,
                    SupportHelper.buildBody("Report a problem", appInfo)
                )
                // The sendEmail result and the attach flag are both passed to tracking.
                fragment.mixpanelWrapper.trackSupportEmail("Report a problem", "settings_report_problem", sent, attach)
            }
        }
    }

}
