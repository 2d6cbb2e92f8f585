/*
 * Click handler for a play page row. Kinds 0 to 2 ask the fragment to play the item at the row's
 * adapter position, and any other kind opens a volume input sheet. That input path reads the row's
 * AmbientItem from the fragment's ambientAdapter. When the item is locked and the user lacks pro
 * access, it shows the upsell instead. Otherwise it passes a target string, the title and the
 * current progress as sheet arguments.
 */
package adapters

import android.os.Bundle
import android.view.View
import com.google.android.gms.internal.play_billing.g1_2
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.VolumeInputBottomSheet
import com.project.rbxproject.Data.AmbientItem

class VolumeButtonClickListener(
    private val owner: MixAdapter,
    private val holder: SoundRowViewHolder,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> (owner.listener as PlayPageBottomSheetDialogFragment).playAmbientItem(holder.bindingAdapterPosition)
            1 -> (owner.listener as PlayPageBottomSheetDialogFragment).playAmbientItem(holder.bindingAdapterPosition)
            2 -> (owner.listener as PlayPageBottomSheetDialogFragment).playAmbientItem(holder.bindingAdapterPosition)
            else -> {
                // Opens the numeric volume input for the row, unless the item is locked for this user.
                val fragment = owner.callbacks as PlayPageBottomSheetDialogFragment
                val position = holder.bindingAdapterPosition
                val adapter = fragment.ambientAdapter ?: return
                // bindingAdapterPosition is -1 while the row is unbound, so the position is
                // range-checked before lookup; for example, position 5 with 5 items returns here.
                if (position < 0 || position >= adapter.items.orEmpty().size) return
                val item = fragment.ambientAdapter?.items?.getOrNull(position) as AmbientItem? ?: return
                if (!fragment.subscriptionRepository.hasProAccess() && item.isLocked) {
                    fragment.showAmbientUpsell()
                    return
                }
                val target = g1_2.g(position, "AMBIENT:")
                val title = item.getmTextTitle()
                val volume = item.progress
                // The tag ends with the position, so sheets opened from different rows get
                // different tags in the child fragment manager.
                VolumeInputBottomSheet().apply {
                    arguments = Bundle().apply {
                        putString("target", target)
                        putString("title", title)
                        putInt("value", volume)
                    }
                }.show(fragment.childFragmentManager, "volume_input_ambient_$position")
            }
        }
    }
}
