/*
 * Shows a paged screen for adding items to a session and passes the user's choices to the
 * activity-wide session view model. onCreateView inflates the layout, requires fourteen views to
 * exist and keeps five of them, plus the root, in a binding. onViewCreated wires the close and
 * expand clicks and builds the page adapter from the injected sound library. It also matches the
 * adapter's pro flag to the subscription repository, links the page indicator to the pager and
 * starts three flow collections tied to the view's STARTED state. onDestroyView records the pager
 * position and detaches the adapter before dropping the binding.
 */
package com.project.rbxproject.ui.fragments

import adapters.CategoryPage
import adapters.PageAdapter
import adapters.PlaceholderItem
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.MainScreenBinding
import com.project.rbxproject.ui.custom.FisheyePageIndicator
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.repository.SubscriptionRepository
import app.popularity.SoundLibrary
import app.nordeza.SessionCustomItemsViewModel
import viewmodels.SessionViewModel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

@AndroidEntryPoint
class AddToThisSessionFragment : Hilt_AddToThisSessionFragment() {
    /**
     * Field-injected by Hilt before the view is created; onViewCreated passes it to the page
     * adapter.
     */
    @Inject
    lateinit var resourceManager: SoundLibrary
    @Inject
    lateinit var subscriptionRepository: SubscriptionRepository

    private var binding: MainScreenBinding? = null
    private var currentPage: Int = 0
    /**
     * Rebuilt on every onViewCreated, so each new view gets a new adapter; because it is lateinit,
     * reading it before the first onViewCreated throws.
     */
    private lateinit var pageAdapter: PageAdapter

    private val sessionViewModel by activityViewModels<SessionViewModel>()

    /**
     * Scoped to this fragment, not the activity, so it lives and dies with this fragment while
     * sessionViewModel is shared across the activity.
     */
    internal val searchViewModel by viewModels<SessionCustomItemsViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558476, container, false)
        // id tracks the view currently being looked up so the exception can name the missing one;
        // nine of the fourteen checked views only have to exist and are not kept.
        var id = 2131361988
        val toolbarView = ViewBindings.findChildViewById<ImageButton>(view, 2131361988)
        if (toolbarView != null) {
            id = 2131362410
            if (ViewBindings.findChildViewById<ConstraintLayout>(view, 2131362410) != null) {
                id = 2131362412
                if (ViewBindings.findChildViewById<View>(view, 2131362412) != null) {
                    id = 2131362414
                    if (ViewBindings.findChildViewById<TextView>(view, 2131362414) != null) {
                        id = 2131362494
                        if (ViewBindings.findChildViewById<Space>(view, 2131362494) != null) {
                            id = 2131362495
                            if (ViewBindings.findChildViewById<Space>(view, 2131362495) != null) {
                                id = 2131362787
                                if (ViewBindings.findChildViewById<TextView>(view, 2131362787) != null) {
                                    id = 2131362788
                                    if (ViewBindings.findChildViewById<TextView>(view, 2131362788) != null) {
                                        id = 2131362789
                                        val contentLayout = ViewBindings.findChildViewById<LinearLayout>(view, 2131362789)
                                        if (contentLayout != null) {
                                            id = 2131362823
                                            val overlayView =
                                                ViewBindings.findChildViewById<FisheyePageIndicator>(view, 2131362823)
                                            if (overlayView != null) {
                                                id = 2131362985
                                                if (ViewBindings.findChildViewById<LinearLayout>(view, 2131362985) != null) {
                                                    id = 2131362986
                                                    val tabView = ViewBindings.findChildViewById<LinearLayout>(view, 2131362986)
                                                    if (tabView != null) {
                                                        id = 2131362991
                                                        if (ViewBindings.findChildViewById<TextView>(view, 2131362991) != null) {
                                                            id = 2131363326
                                                            val pagerView =
                                                                ViewBindings.findChildViewById<ViewPager2>(view, 2131363326)
                                                            if (pagerView != null) {
                                                                val root = view as ConstraintLayout
                                                                // The views are passed by position; the extension
                                                                // properties at the end of the file give the names
                                                                // under which onViewCreated and onDestroyView read
                                                                // them back.
                                                                binding = MainScreenBinding(
                                                                    root, toolbarView, contentLayout, overlayView,
                                                                    tabView, pagerView, 1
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
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        // binding is non-null here because onCreateView either set it or threw; the position is
        // read before the adapter is removed, and the adapter is cleared before the binding is
        // dropped.
        currentPage = (binding!!.pagerView as ViewPager2).currentItem
        (binding!!.pagerView as ViewPager2).adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Both clicks only call into the shared view model; this class does not change the sheet
        // itself.
        binding!!.toolbarView.setOnClickListener {
            sessionViewModel.closeBottomSheet()
        }
        // Shared element mapping
        binding!!.tabView.transitionName = "session_search_container"

        binding!!.tabView.setOnClickListener {
            sessionViewModel.expandBottomSheet()
        }
        // Setup ViewPager and Adapter
        pageAdapter =
            PageAdapter(resourceManager,
                listener = { id, _ ->
                    sessionViewModel.setSessionItem(id)
                }
            )
        // The adapter built just above forwards only the clicked item's id to setSessionItem and
        // ignores the listener's second argument. The flag is compared first so that a match
        // causes no rebind; on a mismatch every position from 0 to itemCount - 1 is rebound with
        // the "pro_status_changed" payload, which RecyclerView hands to onBindViewHolder so
        // holders can update in part.
        val hasProAccess = subscriptionRepository.hasProAccess()
        if (pageAdapter.isPro != hasProAccess) {
            pageAdapter.isPro = hasProAccess
            pageAdapter.notifyItemRangeChanged(0, pageAdapter.itemCount, "pro_status_changed")
        }
        val pager = binding!!.pagerView as ViewPager2
        pager.adapter = pageAdapter
        // Keeps up to three pages on each side of the current one created and attached, so nearby
        // pages exist before they are swiped to.
        pager.offscreenPageLimit = 3

        // Move the indicator's page callback from any previous pager to this one
        val indicator = binding!!.overlayView as FisheyePageIndicator
        val viewPager = binding!!.pagerView as ViewPager2
        val previousPager = indicator.viewPager
        val callback = indicator.pageChangeCallback
        // If the indicator already tracks a pager, its callback is removed there first, so the
        // same callback is never registered on two pagers at once; with no previous pager the safe
        // call skips this step.
        previousPager?.unregisterOnPageChangeCallback(callback)
        indicator.viewPager = viewPager
        viewPager.registerOnPageChangeCallback(callback)
        val current = viewPager.currentItem
        // Both positions start at the pager's current item, so the indicator begins on the page
        // the pager shows.
        indicator.currentPosition = current
        indicator.targetPosition = current

        viewLifecycleOwner.lifecycleScope.launch {
            // Each collection runs only while the view is at least STARTED; it is cancelled on
            // stop, starts a new collect on the next start and ends when the view's lifecycle is
            // destroyed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                searchViewModel.items.collect { }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                sessionViewModel.sessionSearchFlow.collect { }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest cancels the block for an older value when a newer one arrives;
                // with an empty block this behaves like collect.
                sessionViewModel.sessionItems.collectLatest { }
            }
        }
    }

    companion object {
        val CATEGORY_NAMES = listOf("Sleep", "Meditate", "Focus", "Heal", "Mood", "Mind", "Body", "Planets")
        /**
         * The same nine numeric strings that AboutSolfeggioFragment matches in its category
         * switch, in the same order.
         */
        val FREQUENCY_CODES = listOf("174", "285", "396", "417", "528", "639", "741", "852", "963")

        /**
         * Each page built here has the given title and exactly seven placeholder items, numbered 0
         * through 6.
         */
        fun createWeekPages(title: String): CategoryPage {
            return CategoryPage(
                title,
                List(7) { index -> PlaceholderItem(index) }
            )
        }
    }
}

// The views of this screen's binding (its slots as onCreateView fills them).
private val MainScreenBinding.toolbarView get() = scrollCarousel
private val MainScreenBinding.tabView get() = btnClassicMode
private val MainScreenBinding.overlayView get() = bottomView
/**
 * onViewCreated and onDestroyView cast this to ViewPager2 and overlayView to FisheyePageIndicator,
 * so these fields must hold those types or the casts throw.
 */
private val MainScreenBinding.pagerView get() = button
