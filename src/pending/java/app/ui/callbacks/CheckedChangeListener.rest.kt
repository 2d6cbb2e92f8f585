// The Chip kind of app.ui.callbacks.CheckedChangeListener (src/main/java/app/ui/callbacks/CheckedChangeListener.kt),
// kept here out of the build: it is Material's own Chip checked-change listener (the chip's group holder and its
// CheckableGroup under R8 names, Chip.D/Chip.C, p5.f_2, C0.P_2), merged into the bag; no project code builds it
// (CustomCreationFragment builds kind 0, MainTimerBottomSheetDialogFragment kind 1). Move it back into
// onCheckedChanged's when (with import com.google.android.material.chip.Chip) if those internals are ever reachable.
package app.ui.callbacks

//            else -> {
//                val chip = target as Chip
//                val chipGroupHolder = chip.D
//                if (chipGroupHolder != null) {
//                    val stateHolder = (chipGroupHolder as p5.f_2).d as C0.P_2
//                    var shouldUpdate = false
//                    if (z) {
//                        shouldUpdate = stateHolder.b(chip)
//                    } else {
//                        shouldUpdate = stateHolder.i(chip, stateHolder.e)
//                    }
//                    // Group state is updated before the chip's own delegate below receives the
//                    // event.
//                    if (shouldUpdate) {
//                        stateHolder.e()
//                    }
//                }
//                val delegate = chip.C
//                // Forwarded only when a delegate is set.
//                delegate?.onCheckedChanged(compoundButton, z)
//            }
