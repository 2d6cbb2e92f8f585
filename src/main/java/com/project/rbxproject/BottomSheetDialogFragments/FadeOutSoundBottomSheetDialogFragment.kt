/*
 * Lets the user choose a fade-out ending sound and its volume in a bottom sheet, previewing the
 * choice through a TaggedHolder player. onCreate loads the stored sound name and volume from the
 * injected preferences, and onCreateView builds a MainScreenBinding by hand from the required
 * views. onViewCreated starts the preview, fills a RecyclerView with a fixed sound list through
 * SectionedListAdapter and scrolls it to the stored choice. It also wires the seek bar and
 * buttons, adds a "volume_result" fragment result listener and launches a coroutine bound to the
 * view lifecycle. onDestroyView detaches the adapter and releases the player before dropping the
 * binding.
 */
package com.project.rbxproject.BottomSheetDialogFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBindings

import app.analytics.AnalyticsTracker
import app.audio2.VolumeConverter
import app.callbacks.SessionCallback
import app.callbacks2.SwitchCallback
import app.consent.TaggedHolder
import app.home.model.OnboardingPrefs
import app.picker.SectionedListAdapter
import app.repository.SubscriptionRepository
import app.repository.SubscriptionRepository2
import app.sheets.BottomSheetExpander
import app.sheets.FadeOutSoundClickListener
import app.sheets.FadeOutSoundViewLifecycleCoroutine
import app.sheets.ScrollHelper
import app.sheets.ScrollOnLayoutListener
import app.sheets.SeekBarChangeHandler
import app.sound.model.FadeOutSoundDataObject
import app.tasks.AppUtils
import app.ui.binding.MainScreenBinding
import app.viewmodel.BelreniaViewModel

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.project.rbxproject.R
import com.project.rbxproject.ui.custom.EasedFadingEdgeRecyclerView

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.launch

@AndroidEntryPoint
class FadeOutSoundBottomSheetDialogFragment : Hilt_FadeOutSoundBottomSheetDialogFragment() {

    /**
     * The view model is resolved from the hosting activity's ViewModelStore. It is therefore the
     * same instance that other fragments in that activity obtain with activityViewModels.
     */
    val viewModel: BelreniaViewModel by activityViewModels()

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    @Inject
    lateinit var sharedPreferencesManager: OnboardingPrefs

    @Inject
    lateinit var subscriptionRepository: SubscriptionRepository

    // ViewBinding
    var binding: MainScreenBinding? = null

    /**
     * The player exists only between onViewCreated and onDestroyView, which releases its
     * MediaPlayer.
     */
    var soundPlayer: TaggedHolder? = null
    var soundAdapter: SectionedListAdapter? = null

    /**
     * This starts empty and holds the stored name after onCreate. The list selection, the initial
     * scroll and the preview all key off this value.
     */
    var endingSoundName = ""
    var isPreviewing = false

    /**
     * The volume is on the seek bar's scale. It defaults to 50 and is replaced in onCreate by the
     * stored "FADE_OUT_TIMER_VOLUME".
     */
    var volume = 50

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = sharedPreferencesManager

        // The stored name falls back to "None" both when the key is missing and when getString
        // returns null. It then goes through AppUtils.sanitizeNoneMode together with the
        // pro-access flag before use.
        endingSoundName = AppUtils.sanitizeNoneMode(
            prefs.getString("FADE_OUT_TIMER_SOUND_NAME", "None") ?: "None",
            (subscriptionRepository as SubscriptionRepository2).hasProAccess()
        )

        volume = prefs.getInt("FADE_OUT_TIMER_VOLUME", 50)


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.fragment_ending_sessions_bottomsheet,
            container, false
        )

        // Id of the first required view that could not be found
        var missingId = R.id.volume_value
        val volumeValue = ViewBindings.findChildViewById<TextView>(view, R.id.volume_value)
        if (volumeValue != null) {
            missingId = R.id.divider
            // The divider, ending_sound_label, beat_title and volume_icon are only checked for
            // presence and are not kept in the binding.
            if (ViewBindings.findChildViewById<View>(view, R.id.divider) != null) {
                missingId = R.id.cancel_button
                val cancelButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.cancel_button)
                if (cancelButton != null) {
                    missingId = R.id.ending_sound_recyclerview
                    val soundList =
                        ViewBindings.findChildViewById<EasedFadingEdgeRecyclerView>(view, R.id.ending_sound_recyclerview)
                    if (soundList != null) {
                        missingId = R.id.ending_sound_label
                        if (ViewBindings.findChildViewById<TextView>(view, R.id.ending_sound_label) != null) {
                            missingId = R.id.save_button
                            val saveButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.save_button)
                            if (saveButton != null) {
                                missingId = R.id.volume_seekbar
                                val volumeSeekBar = ViewBindings.findChildViewById<SeekBar>(view, R.id.volume_seekbar)
                                if (volumeSeekBar != null) {
                                    missingId = R.id.beat_title
                                    if (ViewBindings.findChildViewById<TextView>(view, R.id.beat_title) != null) {
                                        missingId = R.id.volume_icon
                                        if (ViewBindings.findChildViewById<ImageView>(view, R.id.volume_icon) != null) {
                                            // The layout's root must be a ConstraintLayout. The
                                            // binding receives the value text, the cancel button,
                                            // the list, the save button and the seek bar.
                                            val root = view as ConstraintLayout
                                            binding = MainScreenBinding(
                                                root,
                                                volumeValue,
                                                cancelButton,
                                                soundList,
                                                saveButton,
                                                volumeSeekBar,
                                                11
                                            )
                                            return root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when a lookup failed. For example, if volume_value exists but
        // divider does not, the message names the divider resource.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {

        // binding is still non-null after super because it is cleared only at the end. The adapter
        // is detached from the RecyclerView before the adapter field and the player are dropped.
        super.onDestroyView()
        (binding!!.bottomView as EasedFadingEdgeRecyclerView).adapter = null
        soundAdapter = null

        // Clean up MediaPlayer
        soundPlayer?.releaseMediaPlayer()
        soundPlayer = null

        binding = null
    }

    /**
     * Supplying the theme through getTheme takes the place of a setStyle call, so the dialog is
     * built with ThemeOverlay_BottomSheet.
     */
    override fun getTheme(): Int = com.project.rbxproject.R.style.ThemeOverlay_BottomSheet

    override fun onResume() {
        super.onResume()
        // Ensure bottom sheet is expanded
        val dialog = dialog
        // The safe calls make this a no-op when there is no dialog or no design_bottom_sheet view.
        val bottomSheet = dialog?.findViewById<View>(com.project.rbxproject.R.id.design_bottom_sheet)
        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * playSound is called with the stored name, and the gain from VolumeConverter.toGain(volume)
     * is applied equally to left and right. When the holder exposes no mediaPlayer, the volume
     * step is skipped. The seek bar's SeekBarChangeHandler is attached before progress is set, so
     * it can receive the initial volume as a non-user change.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Initialize MediaPlayer with the selected sound
        soundPlayer = TaggedHolder(requireContext(), 3)
        soundPlayer?.playSound(endingSoundName)
        soundPlayer?.let { player ->
            val gain = VolumeConverter.toGain(volume)
            player.mediaPlayer?.setVolume(gain, gain)
        }

        (binding!!.appLogoButton2 as MaterialButton).setOnClickListener(
            FadeOutSoundClickListener(this, 0)
        )

        (binding!!.btnClassicMode as MaterialButton).setOnClickListener(
            FadeOutSoundClickListener(this, 1)
        )

        // A null savedInstanceState means the view is being created fresh rather than restored.
        // Only then is the list scrolled to the stored choice.
        val isFirstLaunch = savedInstanceState == null
        // Available fade-out sounds
        val items = listOf(
            FadeOutSoundDataObject("None", false),
            FadeOutSoundDataObject("Bell 1", false),
            FadeOutSoundDataObject("Bell 2", true),
            FadeOutSoundDataObject("Tri-bell", true),
            FadeOutSoundDataObject("Singing bowl 1", false),
            FadeOutSoundDataObject("Singing bowl 2", true),
            FadeOutSoundDataObject("Singing bowl 3", true),
            FadeOutSoundDataObject("Triangle", false),
            FadeOutSoundDataObject("Ding", true),
            FadeOutSoundDataObject("Dreamy", false),
            FadeOutSoundDataObject("Tibetan shakers", true),
            FadeOutSoundDataObject("Bamboo flute", true)
        )


        // The twelve entries each carry a title and a boolean flag. The adapter also gets the
        // pro-access flag and SwitchCallback(29, this), and it is marked with the stored title
        // right after being attached.
        soundAdapter =
            SectionedListAdapter(
                items,
                SwitchCallback(29, this),
                requireContext(),
                (subscriptionRepository as SubscriptionRepository2).hasProAccess()
            )
        (binding!!.bottomView as EasedFadingEdgeRecyclerView).layoutManager = LinearLayoutManager(requireContext())
        (binding!!.bottomView as EasedFadingEdgeRecyclerView).adapter = soundAdapter


        soundAdapter?.setSelectedTitle(endingSoundName)

        // indexOfFirst returns -1 when the stored name is not in the list, which skips the scroll.
        // For the default "None" the index is 0, and for "Triangle" it is 7.
        val selectedSoundIndex =
            items.indexOfFirst { it.title == endingSoundName }


        val endingSoundRecyclerview = binding!!.bottomView as EasedFadingEdgeRecyclerView
        if (isFirstLaunch && selectedSoundIndex != -1) {
            // Scroll to the selected sound once the list has been laid out
            val topPadding =
                endingSoundRecyclerview.resources.getDimensionPixelSize(R.dimen.item_height_large)

            // The scroll runs at once only when the list is laid out with no layout pending.
            // Otherwise ScrollOnLayoutListener receives the same index and item_height_large pixel
            // offset to act on the next layout change.
            if (endingSoundRecyclerview.isLaidOut && !endingSoundRecyclerview.isLayoutRequested) {
                ScrollHelper.scrollToPositionWithOffset(endingSoundRecyclerview, selectedSoundIndex, topPadding)
            } else {
                endingSoundRecyclerview.addOnLayoutChangeListener(
                    ScrollOnLayoutListener(endingSoundRecyclerview, selectedSoundIndex, topPadding)
                )
            }
        }

        // Configure SeekBar
        (binding!!.button as SeekBar).setOnSeekBarChangeListener(SeekBarChangeHandler(1, this))
        (binding!!.button as SeekBar).progress = volume
        (binding!!.scrollCarousel as TextView).text = volume.toString()

        // Make the value text view tappable
        (binding!!.scrollCarousel as TextView).setOnClickListener(
            FadeOutSoundClickListener(this, 2)
        )

        // The listener is tied to viewLifecycleOwner, so it is removed when the view is destroyed
        // and registered again on the next onViewCreated. Results arrive through
        // SessionCallback(5, this).
        parentFragmentManager.setFragmentResultListener(
            "volume_result",
            viewLifecycleOwner,
            SessionCallback(5, this)
        )

        // The dialog already exists by onViewCreated but is shown only later, in onStart, so the
        // show listener is in place before the sheet appears.
        dialog?.setOnShowListener(
            BottomSheetExpander(1)
        )

        // The coroutine runs in the view lifecycle scope, so it is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch(
            block = { FadeOutSoundViewLifecycleCoroutine(this@FadeOutSoundBottomSheetDialogFragment)() }
        )

    }

    companion object {
        const val TAG = "FadeOutSoundBottomSheetDialogFragment"
    }
}
