/*
 * Runs a three-page library screen with a pop-up add menu. onCreateView checks that every required
 * child view exists and wraps seven of them in a binding. onViewCreated then hides the menu,
 * attaches click listeners and LiveData observers, fills a pager with three child fragments, links
 * the tab strip and restores the starting tab. The open flag, the base translation and the shared
 * LayoutMetrics object set where the menu items rest when hidden; onPause and animateFabGroupOut
 * both return them to that spot. The binding exists only between onCreateView and onDestroyView,
 * so every later use reads it through a null check.
 */
package com.project.rbxproject.ui.fragments

import adapters.BelreniaController
import app.analytics.AnalyticsTracker
import app.analytics.ReviewPromptManager
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import androidx.viewpager.widget.ViewPager
import app.audio3.MixPlaybackCoordinator
import app.ui.binding.OnboardingBinding
import app.ui.callbacks.CustomFragmentClickListener
import app.ui.callbacks.customFragmentCoroutine
import app.ui.callbacks.FabGroupListener
import app.ui.callbacks.LayoutMetrics
import app.ui.callbacks.FunctionObserverAdapter
import app.ui.callbacks.LibraryTabPositionListener
import app.ui.callbacks.mixLoadCoroutine
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textview.MaterialTextView
import com.project.rbxproject.MainActivity
import dagger.hilt.android.AndroidEntryPoint
import app.nordeza.ui.ReceiverFunction
import app.callbacks2.DispatchingCallback
import app.callbacks2.SwitchCallback
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.navigation.LiveDataObserver
import app.home.model.OnboardingPrefs
import premium.PremiumTabFragment
import com.project.rbxproject.BottomSheetDialogFragments.MixLimitBottomSheetDialog
import com.project.rbxproject.Data.AmbientItem
import sheets.MixAlreadyExistViewModel
import sheets.SearchQuery
import app.repository.SubscriptionRepository
import pairs.ExceptionUtils
import app.viewmodel.AmbientViewModel
import app.viewmodel.MixViewModel
import app.viewmodel.PlayPageViewModel
import app.viewmodel.SessionStateViewModel

// The views of this screen's binding (its slots as the constructor below fills them).
internal val OnboardingBinding.newBeatItem get() = firstView as LinearLayout
/**
 * Each getter casts a binding slot on every access, so a slot holding another view type fails with
 * ClassCastException only when it is first read, not when the binding is built.
 */
internal val OnboardingBinding.newMixItem get() = secondView as LinearLayout
internal val OnboardingBinding.newSessionItem get() = thirdView as LinearLayout
/**
 * dimOverlay has no cast and keeps the slot's declared type, because only View calls such as
 * animate, alpha and visibility are made on it.
 */
internal val OnboardingBinding.dimOverlay get() = fourthView
internal val OnboardingBinding.addButton get() = fifthView as FloatingActionButton
internal val OnboardingBinding.pagerView get() = sixthView as ViewPager
internal val OnboardingBinding.tabView get() = seventhView as TabLayout

@AndroidEntryPoint
class CustomFragment : Hilt_CustomFragment(), SearchQuery, MixAlreadyExistViewModel, PremiumTabFragment {

    /**
     * Null before onCreateView and after onDestroyView; any callback that may run outside that
     * window must null-check it.
     */
    var binding: OnboardingBinding? = null
    /**
     * The linked set keeps insertion order and drops duplicates; onResume empties it, so every
     * resume starts with no items recorded.
     */
    val seenItems = LinkedHashSet<Any>()
    /** The sounds of the ambient list that are downloaded; SwitchCallback kind 8 refills it on every list change. */
    val trackedItems = ArrayList<AmbientItem>()
    /**
     * activityViewModels hands out the activity's instances, shared with its other fragments, so
     * their state outlives this fragment's view.
     */
    val libraryViewModel: PlayPageViewModel by activityViewModels()
    val playerViewModel: MixViewModel by activityViewModels()
    val sessionViewModel: AmbientViewModel by activityViewModels()
    private val sessionStateViewModel: SessionStateViewModel by activityViewModels()
    val pendingFragments = mutableListOf<Fragment>()
    /**
     * Set false by animateFabGroupOut and onPause; onPause resets the menu views only while it is
     * true.
     */
    var fabMenuOpen = false
    /**
     * Base distance in pixels that hidden menu items are pushed down, set to 48dp in
     * onViewCreated; at density 3.0 that is 144px.
     */
    var fabTranslationDistance = 0f
    /**
     * Built on first access and then reused, including across view recreation, so onViewCreated
     * resets its flags and offset each time a view is made.
     */
    val fabAnimationState: LayoutMetrics by lazy { DispatchingCallback(6, this)() as LayoutMetrics }

    @Inject
    lateinit var mixpanelWrapper: AnalyticsTracker
    @Inject
    lateinit var sharedPreferencesManager: OnboardingPrefs

    @JvmField var reviewPromptManager: ReviewPromptManager? = null
    @JvmField var subscriptionRepository: SubscriptionRepository? = null
    @JvmField var pendingCallback: MixPlaybackCoordinator? = null
    /**
     * Created in onViewCreated and cleared in onDestroyView; refreshCurrentPage reads its current
     * page through it.
     */
    var pagerAdapter: BelreniaController? = null

    /**
     * Every listed id must be present, even those only checked for existence and not stored; the
     * first absent one aborts the inflate.
     */
    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewInflate = inflater.inflate(2131558490, viewGroup, false)
        // Each required child view is looked up in turn; the first missing one is reported below
        var missingId = 2131361946
        if (ViewBindings.findChildViewById<TextView>(viewInflate, 2131361946) != null) {
            missingId = 2131362063
            if (ViewBindings.findChildViewById<View>(viewInflate, 2131362063) != null) {
                missingId = 2131362193
                if (ViewBindings.findChildViewById<MaterialTextView>(viewInflate, 2131362193) != null) {
                    missingId = 2131362196
                    val newBeatItem = ViewBindings.findChildViewById<LinearLayout>(viewInflate, 2131362196)
                    if (newBeatItem != null) {
                        missingId = 2131362341
                        val dimOverlay = ViewBindings.findChildViewById<View>(viewInflate, 2131362341)
                        if (dimOverlay != null) {
                            missingId = 2131362599
                            val addButton = ViewBindings.findChildViewById<FloatingActionButton>(viewInflate, 2131362599)
                            if (addButton != null) {
                                missingId = 2131362734
                                if (ViewBindings.findChildViewById<MaterialTextView>(viewInflate, 2131362734) != null) {
                                    missingId = 2131362735
                                    val newMixItem = ViewBindings.findChildViewById<LinearLayout>(viewInflate, 2131362735)
                                    if (newMixItem != null) {
                                        missingId = 2131362736
                                        if (ViewBindings.findChildViewById<MaterialTextView>(viewInflate, 2131362736) != null) {
                                            missingId = 2131362824
                                            val viewPager = ViewBindings.findChildViewById<ViewPager>(viewInflate, 2131362824)
                                            if (viewPager != null) {
                                                missingId = 2131363035
                                                val newSessionItem = ViewBindings.findChildViewById<LinearLayout>(viewInflate, 2131363035)
                                                if (newSessionItem != null) {
                                                    missingId = 2131363101
                                                    if (ViewBindings.findChildViewById<View>(viewInflate, 2131363101) != null) {
                                                        missingId = 2131363102
                                                        if (ViewBindings.findChildViewById<View>(viewInflate, 2131363102) != null) {
                                                            missingId = 2131363103
                                                            if (ViewBindings.findChildViewById<View>(viewInflate, 2131363103) != null) {
                                                                missingId = 2131363104
                                                                if (ViewBindings.findChildViewById<View>(viewInflate, 2131363104) != null) {
                                                                    missingId = 2131363119
                                                                    if (ViewBindings.findChildViewById<View>(viewInflate, 2131363119) != null) {
                                                                        missingId = 2131363176
                                                                        val tabLayout = ViewBindings.findChildViewById<TabLayout>(viewInflate, 2131363176)
                                                                        if (tabLayout != null) {
                                                                            // The layout root must be a ConstraintLayout,
                                                                            // otherwise this cast throws before any binding is
                                                                            // stored.
                                                                            val rootLayout = viewInflate as ConstraintLayout
                                                                            // Stored before returning so onViewCreated, which
                                                                            // runs next, finds a non-null binding.
                                                                            this.binding = OnboardingBinding(rootLayout, newBeatItem, dimOverlay, addButton, newMixItem, viewPager, newSessionItem, tabLayout)
                                                                            return rootLayout
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId holds the id of the lookup that returned null, because each step sets it
        // before trying; getResourceName turns it into a readable name for the message.
        throw NullPointerException("Missing required view with ID: " + viewInflate.resources.getResourceName(missingId))
    }

    /**
     * Running animations are cancelled while the views still exist; a cancelled
     * ViewPropertyAnimator does not run its withEndAction, so no end action touches a dropped
     * view.
     */
    override fun onDestroyView() {
        val onboardingBinding = this.binding
        if (onboardingBinding != null) {
            onboardingBinding.dimOverlay.animate()?.cancel()
            onboardingBinding.addButton.animate()?.cancel()
            onboardingBinding.newBeatItem.animate()?.cancel()
            onboardingBinding.newSessionItem.animate()?.cancel()
            onboardingBinding.newMixItem.animate()?.cancel()
            // The adapter is detached from the pager before the field below drops it, so the pager
            // keeps no link to the old child fragments.
            onboardingBinding.pagerView.setAdapter(null)
        }
        this.pagerAdapter = null
        this.binding = null
        // The parent call comes last, after this fragment's own references are released.
        super.onDestroyView()
    }

    /**
     * Closes the menu at once, with no animation, so the screen comes back with the menu shut.
     */
    override fun onPause() {
        super.onPause()
        if (this.fabMenuOpen) {
            this.fabMenuOpen = false
            val onboardingBinding = this.binding
            if (onboardingBinding != null) {
                val overlayView: View = onboardingBinding.dimOverlay
                overlayView.animate().cancel()
                val floatingActionButton: FloatingActionButton = onboardingBinding.addButton
                floatingActionButton.animate().cancel()
                val array = arrayOf(onboardingBinding.newBeatItem, onboardingBinding.newSessionItem, onboardingBinding.newMixItem)
                for (view in array) {
                    view.animate().cancel()
                }
                // Cancelling skipped the end actions that would hide these views, so the end state
                // of animateFabGroupOut is applied by hand here.
                overlayView.setAlpha(0.0f)
                overlayView.setVisibility(View.GONE)
                floatingActionButton.setRotation(0.0f)
                // Same offset as animateFabGroupOut, so both close paths park items at one spot;
                // with 144px and computeTranslation returning 20, items sit 164px down.
                val translation = this.fabTranslationDistance + fabAnimationState.computeTranslation()
                for (view2 in listOf(*array)) {
                    view2.setVisibility(View.INVISIBLE)
                    view2.setScaleX(0.8f)
                    view2.setScaleY(0.8f)
                    view2.setAlpha(0.0f)
                    view2.setTranslationY(translation)
                }
            }
        }
    }

    /**
     * Runs on every resume, including a return from another screen, so the set is emptied and the
     * event passed to trackEvent each time.
     */
    override fun onResume() {
        super.onResume()
        seenItems.clear()
        ExceptionUtils.trackEvent("screen_name", "library", mixpanelWrapper, "screen_viewed")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Converts 48dp to pixels for this device; at density 2.75 it gives 132px.
        val floatM = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            48.0f,
            this.resources.displayMetrics
        )
        this.fabTranslationDistance = floatM
        val onboardingBinding = this.binding
        // Start state for the three menu items: invisible, at 80% scale, transparent and pushed
        // down by the base distance alone, without the computeTranslation term that the close
        // paths add.
        for (layout in listOf(
                onboardingBinding?.newBeatItem,
                onboardingBinding?.newSessionItem,
                onboardingBinding?.newMixItem
            )) {
            if (layout != null) {
                layout.setVisibility(View.INVISIBLE)
            }
            if (layout != null) {
                layout.setScaleX(0.8f)
            }
            if (layout != null) {
                layout.setScaleY(0.8f)
            }
            if (layout != null) {
                layout.setAlpha(0.0f)
            }
            if (layout != null) {
                layout.setTranslationY(this.fabTranslationDistance)
            }
        }
        // GONE rather than INVISIBLE, so the closed overlay takes no touches and no layout space.
        this.binding?.dimOverlay?.setVisibility(View.GONE)
        this.binding?.dimOverlay?.setAlpha(0.0f)
        this.binding?.addButton?.setRotation(0.0f)
        val onboardingBinding3 = this.binding
        if (onboardingBinding3 != null) {
            // One listener class serves all five views, and the index from 0 to 4 tells it which
            // view was tapped.
            onboardingBinding3.addButton.setOnClickListener(CustomFragmentClickListener(this, 0))
            onboardingBinding3.dimOverlay.setOnClickListener(CustomFragmentClickListener(this, 1))
            onboardingBinding3.newBeatItem.setOnClickListener(CustomFragmentClickListener(this, 2))
            onboardingBinding3.newSessionItem.setOnClickListener(CustomFragmentClickListener(this, 3))
            onboardingBinding3.newMixItem.setOnClickListener(CustomFragmentClickListener(this, 4))
        }
        // Observing with viewLifecycleOwner drops the observer at onDestroyView, so a recreated
        // view does not collect a second copy.
        this.sessionViewModel.ambientItems.observe(this.viewLifecycleOwner, LiveDataObserver(SwitchCallback(8, this), '\u0000'))
        val dispatchedCallback = this.fabAnimationState
        val lifecycleOwner = this.viewLifecycleOwner
        val playerBarState = this.libraryViewModel.playerBarState
        val downloadBarVisible = this.libraryViewModel.downloadBarVisible
        val contentState = this.libraryViewModel.contentStateLive
        // A function reference bound to this fragment, to its float-taking
        // animateFabGroupTranslation, handed to all three listeners below.
        val moveFabGroupTo = ReceiverFunction(1, this, CustomFragment::class.java, "animateFabGroupTranslation", "animateFabGroupTranslation(F)V", 0, 2)
        // Flags and offset are cleared before observing, since the lazy object may keep values
        // from a previous view, and LiveData will redeliver its latest values to the new
        // observers.
        dispatchedCallback.leadingEnabled = false
        dispatchedCallback.fixedEnabled = false
        dispatchedCallback.dynamicEnabled = false
        dispatchedCallback.dynamicOffset = 0
        // Three sources share one state object and one move function; the index 0, 1 or 2 tells
        // the listener which source changed.
        playerBarState.observe(lifecycleOwner, FunctionObserverAdapter(FabGroupListener(dispatchedCallback, moveFabGroupTo, 0), 3))
        downloadBarVisible.observe(lifecycleOwner, FunctionObserverAdapter(FabGroupListener(dispatchedCallback, moveFabGroupTo, 1), 3))
        contentState.observe(lifecycleOwner, FunctionObserverAdapter(FabGroupListener(dispatchedCallback, moveFabGroupTo, 2), 3))
        val onboardingBinding4 = this.binding
        if (onboardingBinding4 != null) {
            val pager = onboardingBinding4.pagerView
            // Lets the pager take part in nested scrolling with its parent.
            ViewCompat.setNestedScrollingEnabled(pager, true)
        }
        // The child fragment manager makes the three pages belong to this fragment, so they are
        // torn down with it.
        val pagerAdapter3 = BelreniaController(this.childFragmentManager)
        this.pagerAdapter = pagerAdapter3
        val mixFragment = MixFragment()
        var title: String = this.getString(2132017552)
        // Pages and titles go in at the same indices so the two lists stay aligned; the order is
        // mix, custom beat, custom session, giving tab positions 0, 1 and 2.
        pagerAdapter3.fragments.add(0, mixFragment)
        pagerAdapter3.titles.add(0, title)

        val customBeatFragment = CustomBeatFragment()
        title = this.getString(2132017551)
        // The field was set just above, so this re-read is non-null and the add always runs.
        val pagerAdapter5 = this.pagerAdapter
        if (pagerAdapter5 != null) {
            pagerAdapter5.fragments.add(1, customBeatFragment)
            pagerAdapter5.titles.add(1, title)
        }

        val customSessionFragment = CustomSessionFragment()
        title = this.getString(2132017553)
        val pagerAdapter6 = this.pagerAdapter
        if (pagerAdapter6 != null) {
            pagerAdapter6.fragments.add(2, customSessionFragment)
            pagerAdapter6.titles.add(2, title)
        }

        val pagerAdapter7 = this.pagerAdapter
        val pagerView = this.binding?.pagerView
        if (pagerView != null) {
            // The adapter is attached only after all three pages are added, so the pager sees
            // three pages from the start.
            pagerView.setAdapter(pagerAdapter7)
        }

        val onboardingBinding5 = this.binding
        if (onboardingBinding5 != null) {
            // setupWithViewPager builds one tab per page from the adapter's titles and keeps tab
            // and page selection in step.
            onboardingBinding5.tabView.setupWithViewPager(onboardingBinding5.pagerView)
        }

        val bundle2 = this.arguments
        // An argument request wins: with shouldScrollToTab true, tabPosition is used, default 0;
        // otherwise the saved library_tab_position preference is used, default 0.
        val tabPosition = if (bundle2 != null && bundle2.getBoolean("shouldScrollToTab", false)) {
            val bundle3 = this.arguments
            bundle3?.getInt("tabPosition", 0) ?: 0
        } else {
            val prefsKey: String = "library_tab_position"
            this.sharedPreferencesManager.getInt(prefsKey, 0)
        }

        // Position 0 is skipped because the pager already starts there; ViewPager clamps an
        // out-of-range value to the last page.
        if (tabPosition != 0) {
            val pagerView3 = this.binding?.pagerView
            if (pagerView3 != null) {
                pagerView3.setCurrentItem(tabPosition)
            }
        }

        val pagerView4 = this.binding?.pagerView
        if (pagerView4 != null) {
            // Added after the restore above, so restoring the saved position does not trigger
            // LibraryTabPositionListener.
            pagerView4.addOnPageChangeListener(LibraryTabPositionListener(this))
        }
    }

    /**
     * Must be called only while a view exists, since viewLifecycleOwner throws otherwise; the
     * launched coroutine is cancelled when the view is destroyed.
     */
    fun observeFlows() {
        viewLifecycleOwner.lifecycleScope.launch { customFragmentCoroutine(this@CustomFragment) }
    }

    /**
     * Same lifecycle rules as observeFlows: callable only while a view exists, and the work stops
     * with the view.
     */
    fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch { mixLoadCoroutine(this@CustomFragment) }
    }

    /** Written from its caller (mixLoadCoroutine): a free user at the mix limit ([count] saved) gets the limit sheet. */
    fun updateLayerRateLabelUI(count: Int) {
        // The count and source arguments are set before show, so the sheet can read them when it
        // is created.
        val sheet = MixLimitBottomSheetDialog()
        sheet.arguments = Bundle().apply {
            putLong("saved_mix_count", count.toLong())
            putString("wall_source", "save_flow")
        }
        sheet.show(parentFragmentManager, "MixLimitBottomSheetDialog")
    }

    // The mix-already-exists sheet's buttons: the primary starts a new mix, the secondary saves the current one.
    override fun onPrimaryAction() = observeFlows()

    /**
     * Both actions launch coroutines in the view's scope, so a tap after the view is gone throws
     * instead of running.
     */
    override fun onSecondaryAction() = observeState()

    /**
     * Forwards the refresh only when the visible page is itself a PremiumTabFragment; with no
     * adapter or another page type, nothing happens.
     */
    override fun refreshCurrentPage() {
        val currentFragment = this.pagerAdapter?.currentFragment
        val premiumTab = currentFragment as? PremiumTabFragment
        if (premiumTab != null) {
            premiumTab.refreshCurrentPage()
        }
    }

    /**
     * Items leave in list order, newMixItem first, 40ms apart over 150ms, so the last finishes at
     * 230ms. dimOverlay fades from 60ms to 260ms.
     */
    fun animateFabGroupOut() {
        // The flag is cleared even when no binding exists, so the fragment never stays marked open
        // without a view.
        fabMenuOpen = false
        val onboardingBinding = binding ?: return

        val views = listOf(onboardingBinding.newMixItem, onboardingBinding.newSessionItem, onboardingBinding.newBeatItem)
        val interpolator = AccelerateInterpolator(1.5f)
        // Items slide to the same resting offset onPause uses, base distance plus
        // computeTranslation.
        val f = fabTranslationDistance + fabAnimationState.computeTranslation()

        views.forEachIndexed { index, view ->
            view.animate().scaleX(0.8f).scaleY(0.8f).alpha(0f).translationY(f)
                .setDuration(150L).setStartDelay(index * 40L).setInterpolator(interpolator)
                .withEndAction { view.visibility = View.INVISIBLE }.start()
        }

        onboardingBinding.dimOverlay.animate().alpha(0f).setDuration(200L).setStartDelay(60L)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction { onboardingBinding.dimOverlay.visibility = View.GONE }.start()

        // setListener(null) clears any listener left on the button's animator from an earlier run,
        // and the rotation returns the button to its closed angle of 0.
        onboardingBinding.addButton.animate().rotation(0f).setDuration(200L)
            .setInterpolator(AccelerateDecelerateInterpolator()).setListener(null).start()

    }

    /**
     * Does nothing without a view or when the pager already shows that position; otherwise it
     * selects the matching tab and moves the pager there.
     */
    fun selectTab(position: Int) {
        val onboardingBinding = this.binding
        if (onboardingBinding != null) {
            val pagerView = onboardingBinding.pagerView
            if (pagerView.getCurrentItem() != position) {
                this.binding?.tabView?.getTabAt(position)?.select()
                pagerView.setCurrentItem(position)
            }
        }
    }

    /**
     * Static entry point that acts on a given fragment; it needs that fragment's view models, so
     * it should be called while the fragment is attached to an activity.
     */
    companion object {
        @JvmStatic
        fun stopByUser(fragment: CustomFragment) {
            // Playback is stopped first, then the pause count is set to -1 and all sounds are
            // paused, and only after that does the activity reset its state.
            fragment.libraryViewModel.stopPlayback("user_stopped", null)
            fragment.sessionViewModel.pauseCount.value = -1
            fragment.sessionViewModel.pauseAll()

            (fragment.activity as? MainActivity)?.startMixLoader()
            (fragment.activity as? MainActivity)?.clearMixState()
            (fragment.activity as? MainActivity)?.resetPlaybackState()
        }
    }
}
