/*
 * Handles the mix-limit sheet's buttons. Modes 0 and 1 only call l0 on the dialog. Any other mode
 * also logs an unlock event, sets a close callback on MainActivity and opens the premium gate.
 */
package app.sheets

import android.view.View
import app.playback.MainActivityCallback2
import com.project.rbxproject.BottomSheetDialogFragments.MixLimitBottomSheetDialog
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import com.project.rbxproject.MainActivity

class MixLimitClickListener(private val dialog: MixLimitBottomSheetDialog, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> dialog.l0()
            1 -> dialog.l0()
            else -> {
                val d = dialog
                // This is read before l0 runs, so it records app.backpress.S as it was at the tap.
                val fromPlayPage = app.backpress.S is PlayPageBottomSheetDialogFragment
                d.l0()
                // Track the unlock tap, then open the premium gate
                d.mixpanelWrapper.track(
                    "locked_item_unlock_button",
                    mapOf(
                        "source" to (app.backpress.A?.getString("wall_source") ?: "other"),
                        "locked_content_type" to "mix",
                        "saved_mix_count" to (app.backpress.A?.getLong("saved_mix_count", 3L) ?: 3L),
                        "upgrade_copy_variant" to d.upgradeCopy.variant(),
                    ),
                )
                val mainActivity = d.activity as? MainActivity
                // The callback is built with fromPlayPage and set before showPremiumGate, so it is
                // in place when the gate closes. Without a MainActivity, neither step runs.
                mainActivity?.onCloseCallback = MainActivityCallback2(fromPlayPage, mainActivity)
                mainActivity?.showPremiumGate(
                    "Mix Limit", "Mix Limit pop up", "Mix Limit",
                    upgradeCopyVariant = d.upgradeCopy.variant(),
                )
            }
        }
    }
}
