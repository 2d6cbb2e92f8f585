/*
 * Builds the sounds screen: a two-page pager with sound and music tabs, a horizontal chip row for
 * each, a grid/list toggle, and an upgrade button for users without pro access. onCreateView
 * checks the layout for every expected view and packs the kept ones into a DynamicViewBinding. The
 * later methods reach those views through the private extension properties at the bottom, and
 * onDestroyView clears the binding. onViewCreated paints the upgrade button from the resolved
 * paywall copy, wires the tabs to the pager, fills both chip rows and restores the chip selections
 * held in the activity-scoped AmbientViewModel. Coroutines tied to the view lifecycle repeat the
 * offer text, button visibility and chip scroll each time the view reaches STARTED.
 */
package com.project.rbxproject.ui.fragments

import adapters.TagListAdapter
import app.analytics.AnalyticsTracker
import app.repository.SubscriptionRepository2
import app.ui.binding.DynamicViewBinding
import app.copy.CardLabel
import app.copy.CopyScreen
import app.copy.UpgradeCopyManager
import listeners.HostActivity
import tabs.PremiumTabFragment
import app.home.model.TermsState
import app.home.model.PaywallDoor
import pager.AmbientPagerAdapter
import app.copy.PaywallCopy
import app.sound.model.SoundCatalog
import app.sound.model.SoundChipItem
import app.consent.TaggedHolder
import app.viewmodel.AmbientViewModel
import views.TabLayoutChangeListener
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint
class MainAmbientFragment : Hilt_MainAmbientFragment(), PremiumTabFragment {

    /**
     * Scoped to the host activity, so the selected chip tags, grid flag and play count outlive
     * this fragment's view and are read back when the view is rebuilt.
     */
    val viewModel: AmbientViewModel by activityViewModels()

    /**
     * Set in onCreateView and cleared in onDestroyView. Later accesses go through ?. so callbacks
     * that fire after the view is gone do nothing.
     */
    var binding: DynamicViewBinding? = null
    /**
     * Adapter of the category chip row, built with kind 0. musicAdapter below serves the
     * subcategory row with kind 1. Both are dropped in onDestroyView.
     */
    var soundsAdapter: TagListAdapter? = null
    var musicAdapter: TagListAdapter? = null
    /**
     * Kept so onDestroyView can detach the mediator and remove the layout listener from the same
     * tab layout they were added to.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null
    private var layoutChangeListener: TabLayoutChangeListener? = null

    @Inject
    lateinit var mixpanelWrapper: AnalyticsTracker

    @Inject
    lateinit var subscriptionRepository: SubscriptionRepository2

    @Inject
    lateinit var upgradeCopyEntryTerms: TaggedHolder
    /**
     * Replaced in onViewCreated by the copy resolved for the sounds button. updateUpgradeButton
     * and the offer-state painting read this field, so it must be resolved before either runs.
     */
    internal var entryCopy: PaywallCopy = PaywallCopy(CopyScreen.SOUNDS_BUTTON, null, null, Locale.ROOT, 0)

    /**
     * Runs a 300 ms fade from transparent to opaque, but only when the view is INVISIBLE; a view
     * that is VISIBLE or GONE is left as it is. Visibility flips right after the animation starts,
     * so the view counts as visible while it fades in.
     */
    fun fadeInView(view: RecyclerView) {
        val animation: Animation = AlphaAnimation(0.0f, 1.0f)
        animation.duration = 300L
        if (view.visibility == View.INVISIBLE) {
            view.startAnimation(animation)
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Mirror of fadeInView: only a VISIBLE view fades out over 300 ms. It is marked INVISIBLE at
     * once, so it keeps its space in the layout while the animation plays.
     */
    fun fadeOutView(view: RecyclerView) {
        val animation: Animation = AlphaAnimation(1.0f, 0.0f)
        animation.duration = 300L
        if (view.visibility == View.VISIBLE) {
            view.startAnimation(animation)
            view.visibility = View.INVISIBLE
        }
    }

    /**
     * Fails at attach time when the host is not a HostActivity, because later callbacks cast
     * requireActivity() to it to report play counts and open the paywall.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is HostActivity) {

        } else {
            throw ClassCastException("$context must implement AmbientSoundControlListener")
        }
    }

    /**
     * Inflates the layout and checks, in a fixed order, each view this screen expects. id always
     * holds the view being checked, so the first missing one is the one named in the error. For
     * example, if tab_layout is absent, the earlier checks pass, id is R.id.tab_layout and the
     * message gives that resource's name.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_ambient, container, false)
        var id = R.id.rv_chip_categories
        val soundsRecyclerView = ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.rv_chip_categories)
        if (soundsRecyclerView != null) {
            id = R.id.toggle_grid_layout
            val toggleButton = ViewBindings.findChildViewById<ImageView>(rootView, R.id.toggle_grid_layout)
            if (toggleButton != null) {
                id = R.id.txtPlayMsg
                // These views are only checked for presence; they are not kept in the binding.
                if (ViewBindings.findChildViewById<View>(rootView, R.id.txtPlayMsg) != null) {
                    id = R.id.rv_chip_subcategories
                    val musicRecyclerView = ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.rv_chip_subcategories)
                    if (musicRecyclerView != null) {
                        id = R.id.des_ambient_android
                        if (ViewBindings.findChildViewById<View>(rootView, R.id.des_ambient_android) != null) {
                            id = R.id.des_subcategories
                            if (ViewBindings.findChildViewById<View>(rootView, R.id.des_subcategories) != null) {
                                id = R.id.t1
                                if (ViewBindings.findChildViewById<View>(rootView, R.id.t1) != null) {
                                    id = R.id.t2
                                    if (ViewBindings.findChildViewById<View>(rootView, R.id.t2) != null) {
                                        id = R.id.t3
                                        if (ViewBindings.findChildViewById<View>(rootView, R.id.t3) != null) {
                                            id = R.id.tab_layout
                                            val tabLayout = ViewBindings.findChildViewById<TabLayout>(rootView, R.id.tab_layout)
                                            if (tabLayout != null) {
                                                id = R.id.add_all_sounds_icon
                                                val btnAddAllSounds = ViewBindings.findChildViewById<MaterialButton>(rootView, R.id.add_all_sounds_icon)
                                                if (btnAddAllSounds != null) {
                                                    id = R.id.viewPagerAmbientSound
                                                    val viewPager = ViewBindings.findChildViewById<ViewPager2>(rootView, R.id.viewPagerAmbientSound)
                                                    if (viewPager != null) {
                                                        // The root must be a ConstraintLayout or this cast
                                                        // throws. The six kept views are read back through
                                                        // the extension properties at the end of the file.
                                                        binding = DynamicViewBinding(rootView as ConstraintLayout, soundsRecyclerView, toggleButton, musicRecyclerView, tabLayout, btnAddAllSounds, viewPager)
                                                        return rootView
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
        val resourceName = rootView.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Releases everything that refers to the dying view: first the adapters, then the tab mediator
     * and layout listener, then the pager's adapter, and only then the binding. The removals need
     * the binding to still be set.
     */
    override fun onDestroyView() {
        val mainActivity = activity as MainActivity
        soundsAdapter = null
        musicAdapter = null
        binding?.let { it.rvSubcategories.adapter = null }
        binding?.let { it.rvCategories.adapter = null }

        // Detaching stops the mediator from following the old pager, so a rebuilt view can attach
        // a fresh mediator without the old one still updating the old tabs.
        tabLayoutMediator?.detach()
        tabLayoutMediator = null
        binding?.let {
            it.tabLayout.removeOnLayoutChangeListener(layoutChangeListener)
        }
        layoutChangeListener = null

        binding?.let { it.viewPagerAmbientSound.adapter = null }
        binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen view on every resume, including returns from other screens, not only on
        // first display.
        mixpanelWrapper.trackEventWithProperties("screen_viewed", mapOf("screen_name" to "sounds"))
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Called immediately after onCreateView() has returned, but before any saved state has been restored in to the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Resolve the copy first, because the initial text, the offer-state collector and
        // updateUpgradeButton below all read entryCopy.
        entryCopy = UpgradeCopyManager.resolveCopy(requireContext(), CopyScreen.SOUNDS_BUTTON)
        val door = PaywallDoor.THROUGH_THE_PAYWALL_ROUTE
        // Paints the button once with the current offer state, so it has text before the flow
        // below emits.
        PaywallCopy.bindText(
            entryCopy,
            binding?.btnAddAllSounds,
            CardLabel.SOUNDS_BUTTON,
            upgradeCopyEntryTerms.resolveOfferState(entryCopy, door).state,
        )
        val entryOfferLifecycleOwner = viewLifecycleOwner
        val copy = entryCopy
        val termsSource = upgradeCopyEntryTerms
        // Repaints the upgrade button whenever a new offer state arrives
        val paint: (TermsState) -> Unit = { state ->
            PaywallCopy.bindText(entryCopy, binding?.btnAddAllSounds, CardLabel.SOUNDS_BUTTON, state)
        }
        // The offer-state flow is collected only for enabled copy. Collection stops when the view
        // drops below STARTED and restarts on the next start, and null emissions are skipped.
        if (copy.isEnabled()) {
            entryOfferLifecycleOwner.lifecycleScope.launch {
                entryOfferLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    termsSource.flowFor(door).collect { terms -> terms?.let { paint(it.state) } }
                }
            }
        }
        // Runs once now and again each time the view returns to STARTED, so a subscription bought
        // elsewhere hides the button when the user comes back.
        updateUpgradeButton()
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                updateUpgradeButton()
            }
        }

        // Touch input on the pager is turned off at the end of this method, so pages change only
        // through the tabs.
        val adapter = AmbientPagerAdapter(childFragmentManager, lifecycle, 1)
        binding?.let { it.viewPagerAmbientSound.adapter = adapter }

        // Setup TabLayout
        val tabLayout = binding?.tabLayout!!
        val pager = binding?.viewPagerAmbientSound!!
        // Page 0 gets the sounds title and any other position gets the music title.
        tabLayoutMediator = TabLayoutMediator(tabLayout, pager) { tab, position ->
            tab.setText(if (position == 0) R.string.tab_sounds else R.string.tab_music)
        }.also { it.attach() }

        binding?.let {
            // Kept in a field so onDestroyView can remove this exact instance.
            val listener = TabLayoutChangeListener(0, it.tabLayout)
            it.tabLayout.addOnLayoutChangeListener(listener)
            layoutChangeListener = listener
        }

        // Each catalog pair becomes a chip, with pair.first as its first argument and pair.second
        // as its last. Only index 0 starts marked, so three categories give the flags true, false,
        // false.
        val categoriesData = SoundCatalog.categories.mapIndexed { index, pair -> SoundChipItem(pair.first, index == 0, pair.second) }

        soundsAdapter = TagListAdapter(ArrayList(categoriesData), requireContext(), 0)
        binding?.let { it.rvCategories.adapter = soundsAdapter }
        binding?.let { it.rvCategories.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) }

        // Chip taps write the tag into the shared view model, which lets the selection survive a
        // rebuilt view.
        soundsAdapter?.setTagListener { tag ->
            viewModel.selectedSoundTag.value = tag
        }
        // A tapped chip's row click (BeatMenuClickListener) hands its tag to this screen.
        soundsAdapter?.musicChipClickListener = app.support3.MusicChipListener(0, this)

        // With no stored tag (null or empty), the row defaults to "All" and needs no scroll. A
        // stored tag is selected again, and the row is scrolled to bring that chip on screen.
        if (viewModel.selectedSoundTag.value.isNullOrEmpty()) {
            viewModel.selectedSoundTag.value = "All"
            soundsAdapter?.selectTag(viewModel.selectedSoundTag.value!!)
        } else {
            soundsAdapter?.selectTag(viewModel.selectedSoundTag.value!!)
            // Local flag captured by the coroutine, so it starts false for each new view but stays
            // set across later starts of the same view.
            var pagerRestored = false
            viewLifecycleOwner.lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED)
                {
                    // For a restored non-"All" category, the pager jumps to page 0 without
                    // animation on the first start only, and waits 250 ms. It then scrolls to the position returned by
                    // setSelectedCategory, and scrolls again in a posted block in case layout had
                    // not happened yet.
                    if (viewModel.selectedSoundTag.value != "All")
                        binding?.let {
                            if (!pagerRestored) {
                                pagerRestored = true
                                it.viewPagerAmbientSound.setCurrentItem(0, false)
                            }

                            // Force the scroll immediately
                            delay(250)
                            // setSelectedCategory returns the chip's position used for the scroll.
                            // The !! throws if the adapter has been cleared by then.
                            binding?.let {
                                it.rvCategories.scrollToPosition(
                                    soundsAdapter?.setSelectedCategory(
                                        viewModel.selectedSoundTag.value
                                    )!!
                                )
                            }

                            // If layout hasn't occurred yet, retry after it does
                            binding?.btnAddAllSounds?.post {
                                val pos = soundsAdapter?.setSelectedCategory(
                                    viewModel.selectedSoundTag.value
                                )
                                binding?.let {
                                    it.rvCategories.scrollToPosition(pos!!)
                                }
                            } ?: run {
                                // post returns a non-null Boolean, so this branch runs only when
                                // binding was cleared during the delay. It then smooth-scrolls the
                                // row of the binding captured before the delay.
                                it.rvCategories.smoothScrollToPosition(
                                    soundsAdapter?.setSelectedCategory(
                                        viewModel.selectedSoundTag.value
                                    )!!
                                )
                            }
                        }
                }
            }
        }

        val subCategoriesData = SoundCatalog.subcategories.mapIndexed { index, pair -> SoundChipItem(pair.first, index == 0, pair.second) }

        musicAdapter = TagListAdapter(ArrayList(subCategoriesData), requireContext(), 1)
        binding?.let { it.rvSubcategories.adapter = musicAdapter }
        binding?.let { it.rvSubcategories.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) }

        musicAdapter?.setMusicChipClickListener { tag ->
            viewModel.selectedMusicTag.value = tag
        }
        musicAdapter?.musicChipClickListener = app.support3.MusicChipListener(1, this)

        // Same restore rules as the category row, but with no pager reset: a stored music tag is
        // reselected and scrolled into view 250 ms after each start.
        if (viewModel.selectedMusicTag.value.isNullOrEmpty()) {
            viewModel.selectedMusicTag.value = "All"
            musicAdapter?.selectTag(viewModel.selectedMusicTag.value!!)
        } else {
            musicAdapter?.selectTag(viewModel.selectedMusicTag.value!!)
            viewLifecycleOwner.lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED)
                {
                    if (viewModel.selectedMusicTag.value != "All")
                        binding?.let {
                            // Force the scroll immediately
                            delay(250)
                            binding?.let {
                                it.rvSubcategories.scrollToPosition(
                                    musicAdapter?.setSelectedCategory(
                                        viewModel.selectedMusicTag.value
                                    )!!
                                )
                            }

                            // If layout hasn't occurred yet, retry after it does
                            binding?.btnAddAllSounds?.post {
                                val pos = musicAdapter?.setSelectedCategory(
                                    viewModel.selectedMusicTag.value
                                )
                                binding?.let {
                                    it.rvSubcategories.scrollToPosition(pos!!)
                                }
                            } ?: run {
                                it.rvSubcategories.smoothScrollToPosition(
                                    musicAdapter?.setSelectedCategory(
                                        viewModel.selectedMusicTag.value
                                    )!!
                                )
                            }
                        }
                }
            }
        }

        // The play count observer is registered only while observerAttached is false. Each count
        // is forwarded to the host activity.
        if (!observerAttached) {
            viewModel.playingCount.observe(viewLifecycleOwner, Observer { count ->
                (requireActivity() as HostActivity).onPlayedSoundsChanged(count)
            })
        }

        binding?.let {
            // The click goes to MainAmbientClickListener with kind 1. The icon itself is set by
            // the gridLayoutEnabled observer below, not by the click.
            it.toggleBtnView.setOnClickListener {
                app.ui.callbacks.MainAmbientClickListener(this@MainAmbientFragment, 1).onClick(it)
            }
        }

        // Shows ic_list while the grid layout is on and ic_grid otherwise. Being a LiveData
        // observer tied to the view, it also sets the icon from the current value when the view
        // starts.
        viewModel.gridLayoutEnabled.observe(viewLifecycleOwner, Observer { isGrid ->
            if (isGrid) {
                binding?.toggleBtnView?.setImageResource(R.drawable.ic_list)
            } else {
                binding?.toggleBtnView?.setImageResource(R.drawable.ic_grid)
            }
        })

        binding?.let {
            // Swaps the sounds' and the music's chip rows with the tab.
            it.tabLayout.addOnTabSelectedListener(app.ui.animation.TabSelectionListener(4, this@MainAmbientFragment))
            it.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                // Re-tapping the already selected music tab (position 1) raises isRefreshing;
                // re-tapping the sounds tab does nothing.
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    // This will trigger whenever the tab is re-tapped
                    if (tab?.position == 1)
                        viewModel.isRefreshing.value = true
                }
            })
        }

        binding?.let {
            // Swiping between pages is disabled, but the TabLayoutMediator still moves the pager
            // when a tab is tapped.
            it.viewPagerAmbientSound.isUserInputEnabled = false
        }
    }

    /**
     * Forwards the refresh to the visible page only. It looks up the child fragment tagged "f"
     * plus the current index, such as "f1" on the music page, and does nothing if that fragment is
     * missing or is not a PremiumTabFragment.
     */
    override fun refreshCurrentPage() {
        binding?.let {
            val currentItem = it.viewPagerAmbientSound.currentItem
            val frag = childFragmentManager.findFragmentByTag("f$currentItem") as? PremiumTabFragment
            frag?.refreshCurrentPage()
        }
    }

    /**
     * Read in onViewCreated to decide whether the play count observer is registered.
     */
    internal var observerAttached = false

    /**
     * Updates upgrade button visibility based on entitlement and starts the offer activation
     * for the published upgrade copy.
     */
    fun updateUpgradeButton() {
        // Check if the user has a pro subscription
        val hasProSubscription = subscriptionRepository.hasProAccess()

        // Pro users get the button removed from the layout (GONE), with no click handler or
        // activation work.
        if (hasProSubscription
        ) {
            // Hide button if user has pro access
            binding?.btnAddAllSounds?.visibility = View.GONE
        } else {
            binding?.btnAddAllSounds?.visibility = View.VISIBLE
            // Each call replaces the listener. A tap opens the paywall through the host activity.
            binding?.btnAddAllSounds?.setOnClickListener {
                (requireActivity() as HostActivity).openPaywall()
            }
            val scope = viewLifecycleOwner.lifecycleScope
            val copy = entryCopy
            val termsSource = upgradeCopyEntryTerms
            val door = PaywallDoor.THROUGH_THE_PAYWALL_ROUTE
            // A lambda, so pro access is checked when the activation coroutine asks for it rather
            // than fixed at this moment.
            val viewerHoldsPremium = { subscriptionRepository.hasProAccess() }
            val tracker = mixpanelWrapper
            // Activation runs at most once per copy
            if (copy.isActivationEligible() && copy.activationLogged.compareAndSet(false, true)) {
                // Launched in the view lifecycle scope, so it is cancelled when the view is
                // destroyed.
                scope.launch {
                    app.copy.UpgradeCopyActivationCoroutine(termsSource, door, copy, viewerHoldsPremium, tracker).run()
                }
            }
        }
    }
}

// The views of the sounds screen (DynamicViewBinding variant 1) under the names this screen uses.
private val DynamicViewBinding.rvCategories: RecyclerView get() = convertPreviewStub as RecyclerView
private val DynamicViewBinding.toggleBtnView: ImageView get() = convertPreviewCard
/**
 * This getter and the ones below cast the stored view with as. A view of another type fails with
 * ClassCastException on first access rather than when the binding is built.
 */
private val DynamicViewBinding.rvSubcategories: RecyclerView get() = convertResultView as RecyclerView
private val DynamicViewBinding.tabLayout: TabLayout get() = convertSourceView as TabLayout
private val DynamicViewBinding.btnAddAllSounds: MaterialButton get() = convertActionButton as MaterialButton
private val DynamicViewBinding.viewPagerAmbientSound: ViewPager2 get() = convertSourceLabel as ViewPager2
