/*
 * Wraps a BeatCustom as one beat-list row, printed as Custom(beat=...).
 */
package adapters

import com.project.rbxproject.room.ROOMcustom.BeatCustom

data class CustomItem(val beat: BeatCustom) : BeatListItem() {
    override fun toString(): String = "Custom(beat=$beat)"
}
