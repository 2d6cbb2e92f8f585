/*
 * Hosts a tabbed ViewPager2 under a collapsing app bar, with a blurred background layer whose
 * container starts visible only when the pager is on page 0. onCreateView checks the required
 * views and builds a MainScreenBinding. onViewCreated sets the pager adapter, links the tabs to
 * the pages, registers a page-change callback and configures the blur. It then starts two
 * coroutines that forward values from the activity-scoped quote and volume view models to the
 * current page, but only when that page is a HomeFragment. The private extension properties at the
 * end map the binding's fields to the names used here.
 */
package com.project.rbxproject.ui.fragments

import android.animation.Animator
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import dagger.hilt.android.AndroidEntryPoint

import app.blur.BlurView
import app.blur.RenderNodeBlur as RenderEffectBlur
import app.blur.RenderScriptBlur

import javax.inject.Inject

import kotlinx.coroutines.launch

import adapters.InsightsPagerAdapter
import app.analytics.AnalyticsTracker
import animations.FragmentAnimations
import app.ui.binding.MainScreenBinding
import app.callbacks.CallbackDispatcher
import callbacks.ClickHandler
import app.nordeza.ui.PageChangeDispatcher
import pairs.ExceptionUtils
import app.nordeza.QuotesViewModel
import app.nordeza.VolumeViewModel

@AndroidEntryPoint
class InsightsFragment : Hilt_InsightsFragment() {
    /**
     * Set by onCreateView and nulled in onDestroyView. The framework calls onViewCreated only
     * after onCreateView has returned a view, so the !! uses there always find it set.
     */
    var binding: MainScreenBinding? = null

    /**
     * Activity-scoped, so the same instance is shared with other fragments of this activity and
     * survives this fragment's view being recreated.
     */
    internal val insightsViewModel: QuotesViewModel by activityViewModels()
    private val volumeViewModel: VolumeViewModel by activityViewModels()

    /**
     * Filled in by Hilt when the fragment is attached, so it is ready by the time onResume reads
     * it.
     */
    @Inject
    lateinit var mixpanelWrapper: AnalyticsTracker
    /**
     * Kept so onDestroyView can unregister the exact callback instance that onViewCreated
     * registered on the pager.
     */
    private var pageChangeCallback: PageChangeDispatcher? = null

    /**
     * A null Animation makes the framework fall through to onCreateAnimator for the transition.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (nextAnim != 0) {
            // Any failure to resolve the name, such as an unknown id, becomes null instead of an
            // exception.
            val resourceName = try {
                resources.getResourceName(nextAnim)
            } catch (e: Exception) {
                e.message
                null
            }
            // Only inspects the animation resource name; the result is not used.
            resourceName?.contains("slide_")
        }
        return null
    }

    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {
        // The transition for nextAnim is built by FragmentAnimations.createAnimator, which
        // receives this fragment.
        return FragmentAnimations.createAnimator(nextAnim, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated unattached; the fragment manager adds the returned root to the container.
        val view = inflater.inflate(2131558502, container, false)
        // missingId is updated before each required lookup, so a null result reports the id of the
        // view that failed the check.
        var missingId = 2131361964
        // The app bar, collapsing toolbar, constraint layout, image and toolbar only have to be
        // present; none of them is stored.
        if (ViewBindings.findChildViewById<AppBarLayout>(view, 2131361964) != null) {
            missingId = 2131361989
            val headerView = ViewBindings.findChildViewById<AppCompatImageButton>(view, 2131361989)
            if (headerView != null) {
                missingId = 2131362153
                if (ViewBindings.findChildViewById<CollapsingToolbarLayout>(view, 2131362153) != null) {
                    missingId = 2131362951
                    if (ViewBindings.findChildViewById<ConstraintLayout>(view, 2131362951) != null) {
                        // This cast runs before the remaining checks, so a root that is not a
                        // CoordinatorLayout fails here with a cast error rather than the
                        // missing-view message.
                        val root = view as CoordinatorLayout
                        missingId = 2131362981
                        if (ViewBindings.findChildViewById<ImageView>(view, 2131362981) != null) {
                            missingId = 2131362982
                            val scrollingBackgroundBlur = ViewBindings.findChildViewById<BlurView>(view, 2131362982)
                            if (scrollingBackgroundBlur != null) {
                                missingId = 2131362983
                                val scrollingBackgroundContainer = ViewBindings.findChildViewById<FrameLayout>(view, 2131362983)
                                if (scrollingBackgroundContainer != null) {
                                    missingId = 2131363176
                                    val tabLayout = ViewBindings.findChildViewById<TabLayout>(view, 2131363176)
                                    if (tabLayout != null) {
                                        missingId = 2131363272
                                        if (ViewBindings.findChildViewById<Toolbar>(view, 2131363272) != null) {
                                            missingId = 2131363330
                                            val pageView = ViewBindings.findChildViewById<ViewPager2>(view, 2131363330)
                                            if (pageView != null) {
                                                // Keeps the root, the header button, the blur view,
                                                // its container, the tabs and the pager, which are
                                                // the only views used after creation.
                                                binding = MainScreenBinding(
                                                    root,
                                                    headerView,
                                                    scrollingBackgroundBlur,
                                                    scrollingBackgroundContainer,
                                                    tabLayout,
                                                    pageView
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
        // Reached only when one of the required lookups returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The header button's clicks go to a ClickHandler built from a fixed integer and this
        // fragment.
        binding!!.headerView.setOnClickListener(ClickHandler(5, this))
        // The adapter receives the child fragment manager and the fragment's own lifecycle, not
        // the view lifecycle, so the page fragments belong to this fragment.
        val insightsAdapter = InsightsPagerAdapter(childFragmentManager, lifecycle, 0)
        binding!!.pageView.adapter = insightsAdapter
        // The adapter has to be set first, because TabLayoutMediator.attach() throws when the
        // pager has no adapter. CallbackDispatcher acts as the tab configuration strategy.
        TabLayoutMediator(binding!!.tabLayout, binding!!.pageView, CallbackDispatcher(15, this)).attach()
        // Collection is bound to the view lifecycle scope, so it ends when the view is destroyed.
        // Unlike the volume collector below, it is not paused while the view is stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            insightsViewModel.quoteOfDay.collect { value ->
                val fragmentBinding = binding ?: return@collect
                // Only the page shown at that moment receives the quote. If getFragmentAtPosition
                // returns something other than a HomeFragment, including null, the value is
                // ignored.
                val fragment = insightsAdapter.getFragmentAtPosition(fragmentBinding.pageView.currentItem)
                (fragment as? HomeFragment)?.updateQuote(value)
            }
        }
        // Sets the background layer's starting opacity, fully opaque on page 0 and hidden on any
        // other page, before the page-change callback takes over.
        binding!!.scrollingBackgroundContainer.alpha = if (binding!!.pageView.currentItem == 0) 1.0f else 0.0f
        // One callback instance is both registered and stored, so the same object can be
        // unregistered later.
        val callback = PageChangeDispatcher(1, this)
        binding!!.pageView.registerOnPageChangeCallback(callback)
        this.pageChangeCallback = callback
        val blurContainer: FrameLayout = binding!!.scrollingBackgroundContainer
        val blurView: BlurView = binding!!.scrollingBackgroundBlur
        // From API 31 the RenderEffect-based blur is used; older versions fall back to the
        // RenderScript blur, which needs a Context. Both branches use the same radius of 15 and
        // turn auto update off.
        if (Build.VERSION.SDK_INT >= 31) {
            blurView.setupWith(blurContainer, RenderEffectBlur())
                .setBlurRadius(15.0f)
                .setAutoUpdate(false)
        } else {
            val context = requireContext()
            blurView.setupWith(blurContainer, RenderScriptBlur(context))
                .setBlurRadius(15.0f)
                .setAutoUpdate(false)
        }
        // A colour of 0 is fully transparent, so no tint is drawn over the blurred image.
        blurView.setOverlayColor(0)
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle(STARTED) cancels collection when the view stops and restarts it on
            // the next start, so volume values reach the page only while the view is at least
            // started.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                volumeViewModel.volume.collect { value ->
                    binding?.let { fragmentBinding: MainScreenBinding ->
                        val adapter = fragmentBinding.pageView.adapter as? InsightsPagerAdapter
                        adapter?.let { insightsPagerAdapter: InsightsPagerAdapter ->
                            val currentItem = fragmentBinding.pageView.currentItem
                            val fragment = insightsPagerAdapter.getFragmentAtPosition(currentItem)
                            (fragment as? HomeFragment)?.updateVolumeIcon(value)
                        }
                    }
                }
            }
        }
    }

    /**
     * Called on every resume, including returns from the background, so the event below is
     * recorded each time and not just on first display.
     */
    override fun onResume() {
        super.onResume()
        // Sends a screen_viewed event with screen_name set to insights through the injected
        // tracker.
        ExceptionUtils.trackEvent("screen_name", "insights", mixpanelWrapper, "screen_viewed")
    }

    /**
     * The callback was registered with a reference to this fragment. Unregistering it and
     * resetting the field keeps the pager from calling back into a fragment whose view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        this.pageChangeCallback?.let { callback ->
            binding!!.pageView.unregisterOnPageChangeCallback(callback)
        }
        this.pageChangeCallback = null
        this.binding = null
    }
}

// The insights layout's views under the multi-variant binding's fields (its variant 6 constructor).
private val MainScreenBinding.headerView get() = appLogoButton2
/**
 * These casts assume the layout put these view types in these binding slots; any other type fails
 * with a cast error on first access.
 */
private val MainScreenBinding.scrollingBackgroundBlur get() = bottomView as BlurView
private val MainScreenBinding.scrollingBackgroundContainer get() = rootView as FrameLayout
private val MainScreenBinding.tabLayout get() = btnClassicMode as TabLayout
private val MainScreenBinding.pageView get() = button as ViewPager2
