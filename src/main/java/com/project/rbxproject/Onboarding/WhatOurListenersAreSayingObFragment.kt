/*
 * Shows eleven listener reviews as pages of a ViewPager2, with a TabLayout row of dot tabs kept in
 * step with it by a TabLayoutMediator, and starts autoScrollPager after a delay to move through
 * them. onCreateView binds the layout's views into an OnboardingBinding, onViewCreated fills the
 * pager and tabs and hooks up listeners, and onDestroyView takes those hooks off again.
 * Auto-scroll runs as a coroutine in the view lifecycle scope. It is started from onResume and
 * from page selections, and stopped from onPause and onDestroyView. finishPendingFling ends any
 * fake drag still open and makes the tabs clickable.
 */
package com.project.rbxproject.Onboarding

import app.analytics.AnalyticsTracker
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import callbacks.ClickHandler
import callbacks.TouchHandler
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.project.rbxproject.R
import com.project.rbxproject.ui.custom.PagerFriendlyNestedScrollView
import app.copy.OnboardingCopy
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.OnboardingBinding
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.onboarding2.autoScrollPager
import app.onboarding2.OnboardingSoundBed
import app.onboarding2.FragmentCallback
import app.onboarding2.ReviewAdapter
import app.onboarding2.ReviewObject
import onboarding.ReviewTabSelectedListener
import app.onboarding2.StepAnimator
import app.nordeza.ui.PageChangeDispatcher
import tabs.SessionCallback
import touch.ScrollListener
import transform.ReviewPageTransformer

/** The listeners screen's views in the shared OnboardingBinding (its kind 5), by the names the screen uses. */
internal val OnboardingBinding.buttonView get() = firstView as com.google.android.material.button.MaterialButton
/**
 * Each getter casts a generic binding slot on every read, so a view of another type fails with
 * ClassCastException when the property is read, not when the binding is built.
 */
internal val OnboardingBinding.guideView get() = secondView as ReviewPageHeightGuide
internal val OnboardingBinding.scrollView get() = thirdView as com.project.rbxproject.ui.custom.PagerFriendlyNestedScrollView
internal val OnboardingBinding.labelOne get() = fourthView as android.widget.TextView
internal val OnboardingBinding.labelTwo get() = fifthView as android.widget.TextView
internal val OnboardingBinding.pagerView get() = sixthView as androidx.viewpager2.widget.ViewPager2
/**
 * Another name for pagerView; both read the sixth slot.
 */
internal val OnboardingBinding.viewPager get() = pagerView
internal val OnboardingBinding.tabView get() = seventhView as com.google.android.material.tabs.TabLayout

@AndroidEntryPoint
class WhatOurListenersAreSayingObFragment : Hilt_WhatOurListenersAreSayingObFragment() {
    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException, and
     * after onDestroyView it still points at the old views until the next onCreateView replaces
     * it.
     */
    lateinit var binding: OnboardingBinding
    @Inject
    lateinit var mixpanelWrapper: AnalyticsTracker

    /**
     * The animator of the current auto-scroll step, if any; stopAutoScroll cancels it and drops
     * it.
     */
    var autoScrollAnimator: ValueAnimator? = null
    /**
     * Reset to null in onDestroyView together with the rest of the per-view state.
     */
    var savedPageIndex: Int? = null
    /**
     * Read by finishPendingFling and handlePageSelected; while it is true, a page change does not
     * restart the auto-scroll wait.
     */
    var isFlinging: Boolean = false
    var autoScrollJob: Job? = null
    /**
     * Chooses the 1000 ms first delay in startAutoScroll, and 4000 ms once it is false.
     */
    var isFirstAutoScroll: Boolean = true

    /**
     * These listener objects are built once per fragment and reused for every view it creates, so
     * onViewCreated adds them and onDestroyView must remove them from the old views.
     */
    val pageChangeCallback = PageChangeDispatcher(2, this)
    val recyclerScrollListener = ScrollListener(1, this)
    val tabTouchListener = TouchHandler(4, this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.wellness_pager, container, false)
        val id: Int
        // Views are looked up in a fixed order, and the first missing one sets id and skips the
        // rest. For example, a layout without labelOne ends with id = R.id.labelOne and a
        // NullPointerException naming that resource.
        val idx = ViewBindings.findChildViewById<MaterialButton>(view, R.id.buttonView)
        if (idx != null) {
            val idx2 = ViewBindings.findChildViewById<TabLayout>(view, R.id.tabView)
            if (idx2 != null) {
                val idx3 = ViewBindings.findChildViewById<ReviewPageHeightGuide>(view, R.id.guideView)
                if (idx3 != null) {
                    val idx4 = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.onboardingContainer)
                    if (idx4 != null) {
                        val idx5 = ViewBindings.findChildViewById<PagerFriendlyNestedScrollView>(view, R.id.scrollView)
                        if (idx5 != null) {
                            val idx6 = ViewBindings.findChildViewById<TextView>(view, R.id.labelOne)
                            if (idx6 != null) {
                                val idx7 = ViewBindings.findChildViewById<TextView>(view, R.id.labelTwo)
                                if (idx7 != null) {
                                    val idx8 = ViewBindings.findChildViewById<ViewPager2>(view, R.id.pagerView)
                                    if (idx8 != null) {
                                        // The inflated root is cast to ConstraintLayout, so the
                                        // layout's root must be one.
                                        binding = OnboardingBinding(view as ConstraintLayout, idx, idx2, idx3, idx5, idx6, idx7, idx8)
                                        return view
                                    } else {
                                        id = R.id.pagerView
                                    }
                                } else {
                                    id = R.id.labelTwo
                                }
                            } else {
                                id = R.id.labelOne
                            }
                        } else {
                            id = R.id.scrollView
                        }
                    } else {
                        id = R.id.onboardingContainer
                    }
                } else {
                    id = R.id.guideView
                }
            } else {
                id = R.id.tabView
            }
        } else {
            id = R.id.buttonView
        }
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
    }

    override fun onDestroyView() {
        // This runs before super.onDestroyView, so binding still refers to this view's pager and
        // tabs while the hooks are taken off.
        binding.pagerView.unregisterOnPageChangeCallback(pageChangeCallback)
        // ViewPager2 holds its pages in a RecyclerView at child 0. The as? cast gives null instead
        // of throwing if that child is something else, and then the removal is skipped.
        val recyclerView = binding.pagerView.getChildAt(0) as? RecyclerView
        if (recyclerView != null) {
            val recyclerView1 = recyclerView
            recyclerView1.removeOnItemTouchListener(recyclerScrollListener)
        }

        binding.scrollView.onPageDragStarted = null
        binding.scrollView.onPageDragEnded = null
        val tabLayout = binding.tabView
        var childIndex = 0
        // Tabs are walked by index because each tab view got tabTouchListener separately in
        // onViewCreated.
        while (childIndex < tabLayout.tabCount) {
            binding.tabView.getTabAt(childIndex)?.view?.setOnTouchListener(null)
            childIndex++
        }
        // Cancels any running animator and closes an open fake drag, so the old pager is not left
        // mid-drag.
        stopAutoScroll()
        savedPageIndex = null
        super.onDestroyView()
    }

    override fun onPause() {
        // The pending job is cancelled before the animator, so no wait finishes while paused;
        // onResume launches a fresh one.
        autoScrollJob?.cancel(null)
        autoScrollJob = null
        stopAutoScroll()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // This runs after super.onResume, so isResumed is already true when the guard in
        // startAutoScroll checks it.
        startAutoScroll()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // Sent once for each view creation, not once per fragment.
        mixpanelWrapper.track("ob_what_our_listeners_are_saying_view")
        binding.labelTwo.text = OnboardingCopy.get("ob_reviews_title")
        binding.labelOne.text = OnboardingCopy.get("ob_reviews_subtitle")

        OnboardingCopy.recordExposure("reviews")
        OnboardingSoundBed.trackScreen("reviews")

        val reviews = listOf(
            ReviewObject(getString(R.string.review_one_title), getResources().getString(R.string.review_one)),
            ReviewObject(getString(R.string.review_two_title), getResources().getString(R.string.review_two)),
            ReviewObject(getString(R.string.review_three_title), getResources().getString(R.string.review_three)),
            ReviewObject(getString(R.string.review_four_title), getResources().getString(R.string.review_four)),
            ReviewObject(getString(R.string.review_five_title), getResources().getString(R.string.review_five)),
            ReviewObject(getString(R.string.review_six_title), getResources().getString(R.string.review_six)),
            ReviewObject(getString(R.string.review_seven_title), getResources().getString(R.string.review_seven)),
            ReviewObject(getString(R.string.review_eight_title), getResources().getString(R.string.review_eight)),
            ReviewObject(getString(R.string.review_nine_title), getResources().getString(R.string.review_nine)),
            ReviewObject(getString(R.string.review_ten_title), getResources().getString(R.string.review_ten)),
            ReviewObject(getString(R.string.review_eleven_title), getResources().getString(R.string.review_eleven)),
        )
        val reviewAdapter = ReviewAdapter(reviews.toMutableList(), false)
        binding.pagerView.adapter = reviewAdapter
        binding.guideView.reviews = reviews
        // With eleven reviews the limit is 10, so all eleven pages stay built on either side of
        // the current one.
        binding.pagerView.offscreenPageLimit = reviews.size - 1

        // The adapter must be set before attach. Attach creates one tab per adapter item, so the
        // loops below find eleven tabs.
        TabLayoutMediator(binding.tabView, binding.pagerView, SessionCallback(10, reviews)).attach()

        var index = 0
        while (index < reviews.size) {
            val tab = binding.tabView.getTabAt(index)
            val customTabView = LayoutInflater.from(context).inflate(R.layout.wellness_custom_tab, null)
            val tabIndicator = customTabView.findViewById<ImageView>(R.id.tabIndicator)!!
            // Only the first dot starts as selected, because the pager opens on page 0.
            if (index == 0) {
                tabIndicator.setImageResource(R.drawable.onboarding_indicator_selected)
            } else {
                tabIndicator.setImageResource(R.drawable.onboarding_indicator_unselected)
            }
            tab?.customView = customTabView
            tab?.view?.setOnTouchListener(tabTouchListener)
            index++
        }

        binding.tabView.addOnTabSelectedListener(ReviewTabSelectedListener())
        binding.pagerView.setPageTransformer(ReviewPageTransformer(25))

        // -2 is WRAP_CONTENT for width and height, and the margins of 4 are raw pixels, not dp.
        val tabLayoutParams = LinearLayout.LayoutParams(-2, -2)
        tabLayoutParams.setMargins(4, 0, 4, 0)

        // This loop must run after the first one, since it sets params on the custom views that
        // loop installed.
        var tabLayoutIndex = 0
        while (tabLayoutIndex < binding.tabView.tabCount) {
            binding.tabView.getTabAt(tabLayoutIndex)?.customView?.layoutParams = tabLayoutParams
            tabLayoutIndex++
        }
        binding.pagerView.registerOnPageChangeCallback(pageChangeCallback)

        // Same child-0 RecyclerView that onDestroyView looks up again to remove the listener.
        val recyclerView = binding.pagerView.getChildAt(0) as? RecyclerView
        recyclerView?.addOnItemTouchListener(recyclerScrollListener)

        // The scroll view reports pager drags through these two hooks, and onDestroyView sets both
        // back to null.
        binding.scrollView.onPageDragStarted = FragmentCallback(this, 0)
        binding.scrollView.onPageDragEnded = FragmentCallback(this, 1)
        binding.buttonView.setOnClickListener(ClickHandler(14, this))
    }

    fun stopAutoScroll() {
        // The animator is cancelled before the fake drag is ended, so no further frame drives the
        // drag after endFakeDrag.
        autoScrollAnimator?.cancel()
        autoScrollAnimator = null
        finishPendingFling()
    }

    // Ends a pending fake drag of the pager, if any, and makes the tabs clickable again.
    fun finishPendingFling() {
        // Traced cases: if neither flag is set nor a fake drag is running, the early return is
        // taken. If isFlinging is true or a fake drag is running, endFakeDrag is called. Both
        // paths leave isFlinging false and every tab clickable.
        if (!isFlinging && !binding.pagerView.isFakeDragging) {
            isFlinging = false
            setTabsClickable(true)
            return
        }

        binding.pagerView.endFakeDrag()

        isFlinging = false
        setTabsClickable(true)
    }

    fun startAutoScroll() {
        // The earlier job is cancelled first, so autoScrollJob never holds more than one running
        // coroutine.
        autoScrollJob?.cancel(null)
        autoScrollJob = null
        // Auto-scroll only runs while resumed and the user is not dragging the pager.
        if (!isResumed || binding.scrollView.pageDragging) {
            return
        }

        // The first run waits 1000 ms and later runs wait 4000 ms; the value is passed to
        // autoScrollPager together with this fragment.
        val delayMillis = if (isFirstAutoScroll) 1000L else 4000L
        // Launched in the view's lifecycle scope, so the coroutine is also cancelled when the view
        // is destroyed.
        autoScrollJob = viewLifecycleOwner.lifecycleScope.launch { autoScrollPager(delayMillis, this@WhatOurListenersAreSayingObFragment) }
    }

    /** A page the listener picked restarts the auto-scroll wait; a page reached by auto-scroll is left to its animation. */
    fun handlePageSelected() {
        // startAutoScroll cancels the pending job, so the delay counts again from this selection.
        if (!isFlinging) startAutoScroll()
    }

    fun setTabsClickable(isClickable: Boolean) {
        var tabIndex = 0
        while (tabIndex < binding.tabView.tabCount) {
            val tab = binding.tabView.getTabAt(tabIndex)
            // Tabs without a view are skipped.
            if (tab?.view != null) {
                tab.view.isClickable = isClickable
            }
            tabIndex++
        }
    }
}
