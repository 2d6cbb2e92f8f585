package app.ui.callbacks

import android.os.Bundle
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaAndSessionTimerBottomSheetDialogFragment
import com.project.rbxproject.Data.SessionCustomItem
import com.project.rbxproject.ui.fragments.SessionCreationV2Fragment
import androidx.recyclerview.widget.RecyclerView.ViewHolder as y0_2

/**
 * Kind 0 removes an item, kind 1 edits its duration, any other kind starts a drag. p1 must be an
 * Int for kinds 0 and 1.
 */
class SessionCreationActionHandler(private val kind: Int, private val fragment: SessionCreationV2Fragment) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> fragment.removeItem(p1 as Int)
            1 -> {
                val position = p1 as Int
                val currentItems = fragment.itemsViewModel.items.value as List<*>
                // A position that no longer exists in the list is ignored instead of throwing.
                if (position !in currentItems.indices) {
                    return
                }
                val existingItem = currentItems[position] as SessionCustomItem
                val currentHours = existingItem.totalHours
                val currentMinutes = existingItem.totalMinutes
                BelreniaAndSessionTimerBottomSheetDialogFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("is_creating_session", true)
                        putBoolean("is_editing_existing_beat", true)
                        putInt("prefill_hours", currentHours)
                        putInt("prefill_minutes", currentMinutes)
                    }
                    // This goes into the bundle set just above, alongside the prefill values.
                    arguments?.putString("custom_title", fragment.getString(2132018060))
                    // The sheet hands the picked duration to toStartSession when creating a session.
                    toStartSession = DurationEditListener(position, fragment)
                    // With the edit flag set, the sheet answers with its "editNewBeat" result (hours and minutes as prefill_*).
                    fragment.parentFragmentManager.setFragmentResultListener("editNewBeat", fragment.viewLifecycleOwner) { _, r ->
                        DurationEditListener(position, fragment)(Triple(0, r.getInt("prefill_hours"), r.getInt("prefill_minutes"))) }
                    show(fragment.parentFragmentManager, "edit_duration")
                }
            }
            else -> {
                val viewHolder = p1 as y0_2
                // The touch helper checks that dragging is enabled and that the holder belongs to
                // its list, then starts the drag.
                fragment.itemTouchHelper.startDrag(viewHolder)
            }
        }
    }
}
