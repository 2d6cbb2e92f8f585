/*
 * Handles the menu tap on one list row, with the type code choosing the behaviour: 0 and 1 are
 * sound and music tag chips, 2 is mixes, 3 is custom sessions and any other value is custom beats.
 * What adapter and sourceFragment hold depends on that code: a TagListAdapter with the tapped
 * SoundChipItem, null with a MixAdapter, or a CustomAdapter with the session or beat. Chip taps
 * clear every selected chip and pass the tag to MainAmbientFragment's adapter and view model. The
 * other codes store the row on the owning fragment and open an EditDeleteBottomSheetDialog that
 * reports back to that fragment.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView

import android.os.Bundle
import android.view.View

import com.project.rbxproject.BottomSheetDialogFragments.EditDeleteBottomSheetDialog
import com.project.rbxproject.room.Mixes.MixObject
import com.project.rbxproject.room.ROOMSession.SessionCustom
import com.project.rbxproject.room.ROOMcustom.BeatCustom
import com.project.rbxproject.ui.fragments.CustomBeatFragment
import com.project.rbxproject.ui.fragments.CustomSessionFragment
import com.project.rbxproject.ui.fragments.MainAmbientFragment
import com.project.rbxproject.ui.fragments.MixFragment

import app.sound.model.SoundChipItem
import app.support3.MusicChipListener
import app.session2.CustomAdapter

import java.util.Objects

/**
 * Every cast in onClick assumes the adapter and sourceFragment pair matches type. A mismatched
 * pair throws ClassCastException on tap.
 */
class BeatMenuClickListener(
    private val adapter: RecyclerView.Adapter<*>?,
    private val position: Int,
    private val sourceFragment: Any?,
    private val type: Int
) : View.OnClickListener {

    /**
     * Set only by the mix constructor. The main constructor leaves it null, so a type 2 listener
     * built that way does nothing.
     */
    private var mix: MixObject? = null

    /**
     * Puts the MixAdapter into sourceFragment and forces type 2. The adapter slot stays null
     * because that branch never reads it.
     */
    constructor(mix: MixObject?, mixAdapter: MixAdapter, position: Int) : this(null, position, mixAdapter, 2) {
        this.mix = mix
    }

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val tagAdapter = adapter as TagListAdapter
                val chipItem = sourceFragment as SoundChipItem
                val items = tagAdapter.items
                // Clears all selected chips and notifies only those rows. The tapped chip is not
                // marked here; its tag is passed to selectTag instead.
                for (i in items.indices) {
                    if (items[i].isSelected) {
                        items[i].isSelected = false
                        tagAdapter.notifyItemChanged(i)
                    }
                }
                // With no listener, the sound branch just stops after clearing, whereas the music
                // branch below throws.
                val chipListener = tagAdapter.musicChipClickListener as MusicChipListener?
                if (chipListener != null) {
                    val tagKey = chipItem.tagKey
                    val fragment = chipListener.payload as MainAmbientFragment
                    fragment.soundsAdapter?.selectTag(tagKey)
                    // The tag key goes to both the sound adapter and the view model's
                    // selectedSoundTag.
                    fragment.viewModel.selectedSoundTag.value = tagKey
                    Objects.toString(fragment.viewModel.selectedSoundTag.value)
                }
            }

            1 -> {
                val tagAdapter2 = adapter as TagListAdapter
                val chipItem2 = sourceFragment as SoundChipItem
                val items2 = tagAdapter2.items
                for (i2 in items2.indices) {
                    if (items2[i2].isSelected) {
                        items2[i2].isSelected = false
                        tagAdapter2.notifyItemChanged(i2)
                    }
                }
                // A missing listener throws UninitializedPropertyAccessException with the same
                // message a lateinit read would give.
                val listener = tagAdapter2.musicChipClickListener as MusicChipListener?
                    ?: throw UninitializedPropertyAccessException(
                        "lateinit property musicChipClickListener has not been initialized"
                    )
                val tagKey2 = chipItem2.tagKey
                val fragment2 = listener.payload as MainAmbientFragment
                // Same flow as type 0, but for musicAdapter and selectedMusicTag.
                fragment2.musicAdapter?.selectTag(tagKey2)
                fragment2.viewModel.selectedMusicTag.value = tagKey2
                Objects.toString(fragment2.viewModel.selectedMusicTag.value)
            }

            2 -> {
                val mixAdapter = sourceFragment as MixAdapter
                val mixObject = this.mix
                if (mixObject != null) {
                    val mixFragment = mixAdapter.listener as MixFragment
                    // The mix and its position are stored on the fragment before the sheet opens,
                    // and the same fragment is both click and action handler.
                    mixFragment.selectedMix = mixObject
                    mixFragment.selectedMixIndex = position
                    val name = mixObject.mixTitle.toString()

                    val bottomSheet = EditDeleteBottomSheetDialog().apply {
                        arguments = Bundle().apply {
                            // beat_type is "mix" here and "customSession" or "customBeat" in the
                            // other branches; beat_name carries the title.
                            putString("beat_type", "mix")
                            putString("beat_name", name)
                        }
                        clickHandler = mixFragment
                        actionHandler = mixFragment
                    }
                    bottomSheet.show(mixFragment.parentFragmentManager, bottomSheet.tag)
                }
            }

            3 -> {
                val customSessionAdapter = adapter as CustomAdapter
                val sessionCustom = sourceFragment as SessionCustom
                // Session rows get the fragment from host, while beat rows below get it from
                // callbacks on the same adapter class.
                val sessionFragment = customSessionAdapter.host as CustomSessionFragment
                sessionFragment.session = sessionCustom
                sessionFragment.selectedPosition = position
                val title = sessionCustom.title

                val bottomSheet = EditDeleteBottomSheetDialog().apply {
                    arguments = Bundle().apply {
                        putString("beat_name", title)
                        putString("beat_type", "customSession")
                    }
                    clickHandler = sessionFragment
                    actionHandler = sessionFragment
                }
                // Uses the activity's fragment manager and skips showing the sheet when activity
                // is null.
                sessionFragment.activity?.supportFragmentManager?.let { fragmentManager ->
                    bottomSheet.show(fragmentManager, bottomSheet.tag)
                }
            }

            else -> {
                val customAdapter = adapter as CustomAdapter
                val beatCustom = sourceFragment as BeatCustom
                val beatFragment = customAdapter.callbacks as CustomBeatFragment
                beatFragment.currentBeat = beatCustom
                beatFragment.selectedPosition = position
                val beatTitle = beatCustom.title

                val bottomSheet = EditDeleteBottomSheetDialog().apply {
                    arguments = Bundle().apply {
                        putString("beat_name", beatTitle)
                        putString("beat_type", "customBeat")
                    }
                    clickHandler = beatFragment
                    actionHandler = beatFragment
                }
                // Beats and mixes use parentFragmentManager, which throws if the fragment is not
                // attached to a manager.
                bottomSheet.show(beatFragment.parentFragmentManager, bottomSheet.tag)
            }
        }
    }
}
