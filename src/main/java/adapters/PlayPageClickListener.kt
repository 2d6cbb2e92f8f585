/*
 * Click handler that casts the MixAdapter's blurHelper to the play page bottom sheet and shows the
 * ambient upsell, whatever kind holds.
 */
package adapters

import android.view.View
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment

class PlayPageClickListener(
    private val owner: MixAdapter,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // The cast throws ClassCastException if blurHelper is not a
            // PlayPageBottomSheetDialogFragment.
            0 -> (owner.blurHelper as PlayPageBottomSheetDialogFragment).showAmbientUpsell()
            1 -> (owner.blurHelper as PlayPageBottomSheetDialogFragment).showAmbientUpsell()
            2 -> (owner.blurHelper as PlayPageBottomSheetDialogFragment).showAmbientUpsell()
            else -> (owner.blurHelper as PlayPageBottomSheetDialogFragment).showAmbientUpsell()
        }
    }
}
