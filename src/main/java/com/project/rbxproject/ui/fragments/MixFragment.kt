/*
 * Lists the user's saved mixes in a RecyclerView, next to an upgrade card whose body and button
 * text come from UpgradeCopyManager and are repainted when offer terms change. The host context
 * must implement DeleteMixListener and MixActivityHolder; those references are held from onAttach
 * to onDetach, while binding and mixAdapter live only from view creation to onDestroyView. Player
 * state from the activity-scoped PlayPageViewModel sets the adapter's highlighted mix on resume
 * and through observers. Renames and deletes act on selectedMix and selectedMixIndex. handleClick
 * opens a SaveItemBottomSheet whose result returns through onResult and is saved on the IO
 * dispatcher. handleAction stops playback when the mix being deleted is playing, then launches the
 * delete coroutine.
 */
package com.project.rbxproject.ui.fragments

import adapters.MixAdapter
import app.analytics.AnalyticsTracker
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio3.MixPlaybackCoordinator
import app.audio3.PlayingMix
import callbacks.DeleteMixListener
import app.ui.callbacks.FragmentLiveDataObserver
import app.ui.callbacks.MixActivityHolder
import app.ui.callbacks.mixDeleteCoroutine
import app.ui.callbacks.waitForMixDestroy
import app.ui.callbacks.renderCarousel
import app.common.FragmentRef
import app.ui.callbacks.MixFragmentObserver
import app.ui.callbacks.MixFragmentSaveCoroutine
import app.ui.callbacks.MixLifecycleLauncher
import com.google.android.gms.internal.measurement.f2_2
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.project.rbxproject.BottomSheetDialogFragments.SaveItemBottomSheet
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.room.Mixes.MixObject
import app.consent.TaggedHolder
import app.copy.CardLabel
import app.copy.CopyScreen
import app.copy.LifecycleRepeatCoroutine
import app.copy.UpgradeCopyManager
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.OnboardingBinding
import callbacks.ClickHandler
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.home.model.PaywallDoor
import app.navigation.LiveDataObserver
import app.copy.PaywallCopy
import tabs.PremiumTabFragment
import app.repository.SubscriptionRepository2
import app.sheets.BeatActionHandler
import app.sheets.BeatClickHandler
import sheets.SaveResultCallback
import app.popularity.SoundLibrary
import androidx.viewbinding.ViewBindings
import app.viewmodel.MixViewModel
import app.viewmodel.PlayPageViewModel
import java.util.Locale

@AndroidEntryPoint
class MixFragment : Hilt_MixFragment(), SaveResultCallback, BeatActionHandler, BeatClickHandler, PremiumTabFragment {

    @Inject lateinit var subscriptionRepository: SubscriptionRepository2
    @Inject lateinit var resourceManager: SoundLibrary
    @Inject lateinit var upgradeCopyEntryTerms: TaggedHolder
    @Inject lateinit var mixPlaybackCoordinator: MixPlaybackCoordinator
    @Inject lateinit var mixpanelWrapper: AnalyticsTracker
    /**
     * Initial card copy with the root locale. onViewCreated replaces it with
     * UpgradeCopyManager.resolveCopy's result before any text is bound.
     */
    var copyConfig: PaywallCopy = PaywallCopy(CopyScreen.LIBRARY_MIXES_CARD, null, null, Locale.ROOT, 0)

    /**
     * activityViewModels scopes both view models to the host activity, so their state is shared
     * with its other fragments and outlives this fragment's view.
     */
    val upgradeViewModel: MixViewModel by activityViewModels()
    val mixViewModel: PlayPageViewModel by activityViewModels()

    var mixAdapter: MixAdapter? = null
    /**
     * onResult and handleClick return early while this or selectedMix is null.
     */
    var selectedMixIndex: Int? = null
    var mixAdapterListener: MixActivityHolder? = null
    var deleteMixListener: DeleteMixListener? = null
    var binding: OnboardingBinding? = null

    var selectedMix: MixObject? = null
    var isReady = false

    init {
        MixObject(null, "", null, null, emptyList(), false, 0)
    }

    var viewCreated = true

    companion object {
        @JvmStatic
        fun findTaggedTextViews(view: View, tag: String?): ArrayList<View> {
            val result = arrayListOf<View>()
            if (tag == null) return result
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    result.addAll(findTaggedTextViews(view.getChildAt(i), tag))
                }
            } else if (view is TextView && view.tag == tag) {
                result.add(view)
            }
            return result
        }
    }

    /**
     * DeleteMixListener is checked first, so a context implementing neither interface fails with
     * the first message.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? DeleteMixListener)?.also { deleteMixListener = it }
            ?: throw RuntimeException("$context must implement OnDeleteMixInterface")
        (context as? MixActivityHolder)?.also { mixAdapterListener = it }
            ?: throw RuntimeException("$context must implement OnMixAdapterClicked")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.activity_mix_details, container, false)
        // Same missingId pattern as the other required-view chain; progress_view must exist but is
        // not kept in the binding.
        var missingId = R.id.textView177
        val labelOne = ViewBindings.findChildViewById<View>(view, R.id.textView177) as TextView?
        if (labelOne != null) {
            missingId = R.id.recycler_view_mixes
            val guideView = ViewBindings.findChildViewById<View>(view, R.id.recycler_view_mixes) as RecyclerView?
            if (guideView != null) {
                missingId = R.id.scrollView3
                val scrollView = ViewBindings.findChildViewById<View>(view, R.id.scrollView3) as NestedScrollView?
                if (scrollView != null) {
                    missingId = R.id.progress_view
                    if (ViewBindings.findChildViewById<View>(view, R.id.progress_view) as ProgressBar? != null) {
                        missingId = R.id.textView154
                        val tabView = ViewBindings.findChildViewById<View>(view, R.id.textView154) as TextView?
                        if (tabView != null) {
                            missingId = R.id.textView155
                            val chapterButton = ViewBindings.findChildViewById<View>(view, R.id.textView155) as TextView?
                            if (chapterButton != null) {
                                missingId = R.id.button2
                                val pagerView = ViewBindings.findChildViewById<View>(view, R.id.button2) as MaterialButton?
                                if (pagerView != null) {
                                    missingId = R.id.cardView13
                                    val pagerView2 = ViewBindings.findChildViewById<View>(view, R.id.cardView13) as MaterialCardView?
                                    if (pagerView2 != null) {
                                        // The root of activity_mix_details must be a FrameLayout,
                                        // or this cast throws ClassCastException.
                                        val layout = view as FrameLayout
                                        binding = OnboardingBinding(layout, labelOne, guideView, scrollView, tabView, chapterButton, pagerView, pagerView2, 3)
                                        return layout
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * The adapter is detached from the RecyclerView before both references are dropped, so the
     * destroyed view no longer holds the adapter.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (binding!!.secondView as RecyclerView).adapter = null
        mixAdapter = null
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        deleteMixListener = null
        mixAdapterListener = null
    }

    override fun onResume() {
        super.onResume()
        mixpanelWrapper.trackEventWithProperties(
            "screen_viewed",
            mapOf("screen_name" to "library_mixes")
        )
        // The value is null until the LiveData has been set, and in that case the adapter's
        // selection is left unchanged.
        val playbackStatus = mixViewModel.playerStateLive.value

        if (playbackStatus != null) {
            // A mixId of -1 is handled the same as not playing. Example: isPlaying true with mixId
            // 7 gives setSelectedMixId(7, true), while isPlaying false with mixId 7 gives
            // setSelectedMixId(null, false).
            val mixId = if (playbackStatus.isPlaying && playbackStatus.mixId != -1) {
                playbackStatus.mixId
            } else {
                null
            }
            if (mixId != null) {
                mixAdapter?.setSelectedMixId(mixId,true)
            } else {
                mixAdapter?.setSelectedMixId(null, false)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewCreated = true
        // The copy is resolved anew on each view creation, using the current context.
        copyConfig = UpgradeCopyManager.resolveCopy(
            requireContext(),
            CopyScreen.LIBRARY_MIXES_CARD
        )

        // The same route is used for the initial offer state and for the repaint coroutine, so the
        // first text and later repaints are resolved from the same entry terms.
        val beginTerms = PaywallDoor.THROUGH_THE_PAYWALL_ROUTE
        val subText = binding!!.fifthView as TextView
        val upgradeButton = binding!!.sixthView as MaterialButton
        // The offer state is resolved once and applied to both texts, so the body and button
        // always show the same offer.
        val offerState = upgradeCopyEntryTerms.resolveOfferState(copyConfig, beginTerms).state
        PaywallCopy.bindText(copyConfig, subText, CardLabel.LIBRARY_MIXES_CARD_BODY, offerState)
        PaywallCopy.bindText(copyConfig, upgradeButton, CardLabel.LIBRARY_MIXES_CARD_BUTTON, offerState)

        // Repaint the card copy whenever the offer terms change
        val owner = viewLifecycleOwner
        val paint = MixFragmentObserver(this, 0)
        // The repaint coroutine starts only when copyConfig.isEnabled(); otherwise the text bound
        // above stays as it is. It runs in the view lifecycle scope.
        if (copyConfig.isEnabled()) owner.lifecycleScope.launch {
            LifecycleRepeatCoroutine(owner, upgradeCopyEntryTerms, beginTerms, paint).run()
        }

        // One ClickHandler instance is shared by the upgrade button and the card, so both clicks
        // take the same path.
        val clickHandler = ClickHandler(6, this)

        (binding!!.sixthView as MaterialButton).setOnClickListener(clickHandler)
        (binding!!.seventhView as MaterialCardView).setOnClickListener(clickHandler)
        // hasProAccess is read once here, so this adapter keeps that value until the view, and
        // with it the adapter, is recreated.
        mixAdapter = MixAdapter(requireContext(), this, subscriptionRepository.hasProAccess(), resourceManager)
        (binding!!.secondView as RecyclerView).adapter = mixAdapter
        (binding!!.secondView as RecyclerView).layoutManager = LinearLayoutManager(context)
        viewLifecycleOwner.lifecycleScope.launch {
            renderCarousel()
        }
        mixAdapter?.callbacks = FragmentRef(this)

        // Both observers are bound to viewLifecycleOwner, so they are removed automatically when
        // the view is destroyed.
        mixViewModel.playerStateLive.observe(viewLifecycleOwner, FragmentLiveDataObserver(1,this))
        viewLifecycleOwner.lifecycleScope.launch {
            MixLifecycleLauncher(this@MixFragment).launch()
        }
        mixViewModel.isPreparingLive.observe(viewLifecycleOwner, LiveDataObserver(MixFragmentObserver(this, 1)))
        viewLifecycleOwner.lifecycleScope.launch {
            waitForMixDestroy(this@MixFragment)
        }
        f2_2.i(viewLifecycleOwner, mixViewModel.scrollState, mixViewModel.scrollOffset, binding!!.thirdView as NestedScrollView)
    }

    /**
     * Returns without tracking or saving unless both a mix and its index were selected beforehand.
     */
    override fun onResult(data: String) {
        val mixToEdit = selectedMix ?: return
        val mixIndex = selectedMixIndex ?: return

        // Example: renaming "Rain" to "Rain" sends name_changed false, while renaming it to
        // "Storm" sends true.
        val isTheSameName = data == mixToEdit.mixTitle
        mixpanelWrapper.trackEventWithProperties(
            "mix_renamed",
            mapOf("name_changed" to !isTheSameName)
        )
        // canSkipLive is set before the save starts. The save runs on Dispatchers.IO in the view
        // lifecycle scope, so it is cancelled if the view is destroyed first.
        mixViewModel.canSkipLive.value = true
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            MixFragmentSaveCoroutine(this@MixFragment,mixToEdit,data,mixIndex)
        }
    }

    /** Rebinds the row of [mix] once its rename is saved (MixTitleUpdateCoroutine). */
    fun refreshItem(mix: MixObject) {
        // The row is matched by mixId rather than by reference, so an updated copy of the mix
        // still finds its row. indexOfFirst gives -1 when no row matches, hence the check below; a
        // null adapter or item list returns early.
        val index = mixAdapter?.items?.indexOfFirst { (it as? MixObject)?.mixId == mix.mixId } ?: return
        if (index >= 0) mixAdapter?.notifyItemChanged(index)
    }

    override fun handleAction() {
        // With no selected mix, customId is 0, which matches only a playing mix whose id parses to
        // 0. The playing mix's string id is parsed with toIntOrNull, so a non-numeric id never
        // matches. replayCache.lastOrNull is the latest emitted state, or null if none was
        // emitted.
        val customId = selectedMix?.mixId ?: 0
        val coord = mixPlaybackCoordinator
        if (coord.isPlayingMix() && (coord.stateView.replayCache.lastOrNull() as? PlayingMix)?.mixId?.toIntOrNull() == customId) {
            val listener = deleteMixListener
            if (listener != null) {
                // The listener is cast to MainActivity, so this branch throws ClassCastException
                // under any other host. The activity's own coordinator is checked again before
                // ambient sound is released, audio is stopped and reset, the stop is recorded as
                // user-initiated, and all mix playback is stopped, in that order.
                val activity = listener as MainActivity
                if (activity.mixPlaybackCoordinator.isPlayingMix()) {
                    activity.musicService?.releaseAmbient()
                    activity.stopAndResetAudio()
                    activity.mainViewModel.stopByUser()
                    activity.mixPlaybackCoordinator.stopAll()
                }
            }
        }
        // The delete is launched whether or not playback was stopped above.
        viewLifecycleOwner.lifecycleScope.launch {
            mixDeleteCoroutine(this@MixFragment)
        }
    }

    /**
     * The safe calls make this a no-op while no view exists.
     */
    override fun scrollToTop() {
        (binding?.secondView as RecyclerView?)?.scrollToPosition(0)
    }

    override fun handleClick() {
        val mixIndex = selectedMixIndex ?: return
        selectedMix ?: return
        // The name is taken from the adapter's current row at selectedMixIndex rather than from
        // selectedMix. It returns early if the adapter or that item is null.
        val name = (mixAdapter?.items?.get(mixIndex) as MixObject?)?.mixTitle ?: return
        // Both flags mark the sheet as renaming an existing mix. Setting resultCallback to this
        // fragment routes the entered name back to onResult.
        val bottomSheet = SaveItemBottomSheet().apply {
            arguments = Bundle().apply {
                putBoolean("isSavingMix", true)
                putBoolean("isUpdatingMix", true)
                putString("mixName", name)
            }
            this.resultCallback = this@MixFragment
        }
        bottomSheet.show(parentFragmentManager, bottomSheet.tag)
    }
}
