/*
 * Packs several small UI actions into one no-argument function object so each can be handed over
 * and run later. Each constructor fixes a receiver, an argument and a kind. invoke then picks its
 * work by that kind: placing a toggle pill, opening a premium gate, dropping a bottom-sheet
 * callback or opening shared preferences.
 */
package app.ui.callbacks

import android.content.Context
import android.util.Log
import app.nordeza.ui.BeatMode
import app.sheets.BottomSheetStateCallback
import app.viewmodel.LockedMixComponentsNotice
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.fragments.CustomCreationFragment

/**
 * One callable whose behaviour is picked by kind. invoke casts target and argument to the types
 * that kind expects, so a mismatched pair throws ClassCastException. A kind without a branch
 * here returns Unit.
 */
class SwitchFunction0 : () -> Any? {
    /**
     * Fixes kind at 0, so invoke takes the pill-position branch, with argument used only as the
     * label in the debug log.
     */
    constructor(target: CustomCreationFragment, argument: String, flag: Boolean) {
        this.target = target
        this.argument = argument
        this.kind = 0
    }

    val target: Any?

    val argument: Any?

    val kind: Int

    /**
     * The caller must pair kind with a target and argument of the types that branch casts to.
     */
    constructor(target: Any?, kind: Int, argument: Any?) {
        this.target = target
        this.argument = argument
        this.kind = kind
    }

    override fun invoke(): Any? {
        @Suppress("UNCHECKED_CAST")
        when (kind) {
            0 -> {
                val target = target as CustomCreationFragment
                val argument = argument as String
                val vb = target.binding
                if (vb == null) {
                    // With no binding, nothing moves, and the Int result of Log.d is returned
                    // instead of Unit.
                    return Log.d("TOGGLE_DEBUG", "applyPillPosition[$argument]: binding null, skip")
                }
                val barW = vb.llBinauralIsochronic.width.toFloat()
                val isIso = target.beatViewModel.state.value.generatorType == BeatMode.ISOCHRONIC
                // The pill padding is 4dp on each side converted to pixels, 8dp in total. At
                // density 2.5 that is 20px.
                val pillPadPx = 4 * target.requireContext().resources.displayMetrics.density * 2
                // This is half the bar width left after padding. A 420px bar at density 2.5 gives
                // (420 - 20) / 2 = 200px.
                val halfBarW = (barW - pillPadPx) / 2f
                // Binaural mode keeps the pill at the left edge, and isochronic mode slides it
                // right by one half.
                val targetX = if (isIso) halfBarW else 0f
                vb.slidingBackground.translationX
                vb.slidingBackground.translationX = targetX
                return Unit
            }
            4 -> {
                val target = target as MainActivity
                val argument = argument as String
                // The stored string goes in as the upgrade copy variant, with the same event names
                // and code 504 as kind 6.
                MainActivity.showPremiumGate(
                    target,
                    "Saved Mix Locked Components",
                    "Saved Mix Locked Components Toast",
                    "Saved Mix Locked Components Unlock",
                    null, null, null, null, argument, 504
                )
                return Unit
            }
            6 -> {
                val target = target as PlayPageBottomSheetDialogFragment
                val argument = argument as LockedMixComponentsNotice
                // If the host activity is not a MainActivity, the gate is skipped and Unit is
                // still returned.
                val activity = target.requireActivity() as? MainActivity
                if (activity != null) {
                    MainActivity.showPremiumGate(
                        activity,
                        "Saved Mix Locked Components",
                        "Saved Mix Locked Components Toast",
                        "Saved Mix Locked Components Unlock",
                        null, null, null, null, argument.upgradeCopyVariant, 504
                    )
                }
                return Unit
            }
            7 -> {
                // Unregisters the callback that dismisses the sheet once it is hidden.
                val target = target as BottomSheetBehavior<*>
                val argument = argument as BottomSheetStateCallback
                target.removeBottomSheetCallback(argument)
                return Unit
            }
            8 -> {
                // Opens the private SharedPreferences file named by argument, so this kind returns
                // that object rather than Unit.
                return (target as Context).getSharedPreferences(argument as String, Context.MODE_PRIVATE)
            }
            // The other kinds wait in src/pending (SwitchFunction0.rest.kt).
            else -> return Unit
        }
    }
}
