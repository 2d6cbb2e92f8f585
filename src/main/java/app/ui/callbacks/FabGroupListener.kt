/*
 * Feeds three separate layout inputs into one LayoutMetrics and moves the FAB group when the
 * result can change. Kind 0 carries the leading flag, kind 1 the fixed flag, and any other kind a
 * bed category state with an optional height. Translation is recomputed and applied only when a
 * stored value actually differs.
 */
package app.ui.callbacks

import app.analytics.BedCategoryMapper
import app.analytics.ShowingState
import app.nordeza.ui.ReceiverFunction

class FabGroupListener(
    private val owner: LayoutMetrics,
    private val moveFabGroupTo: ReceiverFunction,
    private val kind: Int
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // Null counts as false; a non-Boolean value throws on the cast.
                val flip = p1 as Boolean? == true
                if (flip != owner.leadingEnabled) {
                    owner.leadingEnabled = flip
                    moveFabGroupTo.invoke(owner.computeTranslation())
                }
            }
            1 -> {
                val expand = p1 as Boolean? == true
                if (expand != owner.fixedEnabled) {
                    owner.fixedEnabled = expand
                    moveFabGroupTo.invoke(owner.computeTranslation())
                }
            }
            else -> {
                val state = p1 as BedCategoryMapper?
                val showing = state is ShowingState
                // Any state other than ShowingState gives an offset of 0.
                val heightAbove = (state as? ShowingState)?.heightAboveOneLinePx ?: 0
                // Either change is enough: still showing but with a new height, say 0 to 48, moves
                // the group again.
                if (showing != owner.dynamicEnabled || heightAbove != owner.dynamicOffset) {
                    owner.dynamicEnabled = showing
                    owner.dynamicOffset = heightAbove
                    moveFabGroupTo.invoke(owner.computeTranslation())
                }
            }
        }
    }
}
