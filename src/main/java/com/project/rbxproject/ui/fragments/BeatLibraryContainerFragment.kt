/*
 * Hosts a category-specific beat library: a collapsing header with a background image and title,
 * and a ViewPager2 of tabs. onCreateView binds the layout's views into one binding object.
 * onViewCreated then fills that binding from the navigation argument: it loads the image, sets the
 * titles, wires the back button and attaches a TabLayoutMediator. onViewCreated must run after a
 * successful onCreateView, because it dereferences the binding with !!. onDestroyView undoes the
 * mediator and adapter wiring before dropping the binding.
 */
package com.project.rbxproject.ui.fragments

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.tabs.TabLayoutMediator
import androidx.core.view.ViewCompat
import adapters.BeatLibraryPagerAdapter
import android.animation.Animator
import android.view.animation.Animation
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import animation.FragmentAnimations
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import androidx.viewbinding.ViewBindings
import dagger.hilt.android.AndroidEntryPoint
import labels.CategoryLabels
import layouts.BeatLibraryContainerBinding
import app.ui.callbacks.BeatLibraryFragmentArgs
import app.core.SessionTypeLabels
import app.nordeza.SearchCategoryState
import app.viewmodel.PlayPageViewModel

/**
 * Hilt injects this fragment through the generated base class it extends, and needs the annotation
 * to do so.
 */
@AndroidEntryPoint
class BeatLibraryContainerFragment : Hilt_BeatLibraryContainerFragment() {
    /**
     * Navigation arguments for this screen. Only category is read, and it drives the image, the
     * titles and the pager contents.
     */
    val args: BeatLibraryFragmentArgs by navArgs()

    /**
     * Non-null only between a complete onCreateView and onDestroyView. Every later access goes
     * through ?. or !!.
     */
    var binding: BeatLibraryContainerBinding? = null

    /**
     * Holds the attached mediator so that onDestroyView can detach it.
     */
    var tabMediator: TabLayoutMediator? = null

    /**
     * Set in onViewCreated from SessionTypeLabels.isNumeric(category). It chooses the title
     * source, whether the content layout is visible, and whether the pager can be swiped.
     */
    var useResourceTitle: Boolean = false

    /**
     * Scoped to the host activity, so other fragments in the same activity get this same instance.
     */
    private val libraryViewModel: PlayPageViewModel by activityViewModels()
    /**
     * Scoped to the parent fragment, so it is shared with anything else that uses that parent as
     * owner. requireParentFragment throws if this fragment is not nested in another fragment.
     */
    private val searchViewModel: SearchCategoryState by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    // Looks up the name of the animation resource and checks it for a slide transition.
    override fun onCreateAnimation(transit: Int, enter: Boolean, animationId: Int): Animation? {
        // An id of 0 means no animation resource was given. The method returns null in every case,
        // so it supplies no Animation, and onCreateAnimator handles transitions.
        if (animationId != 0) {
            val resourceName: String? = try {
                resources.getResourceName(animationId)
            } catch (e: Exception) {
                e.message
                null
            }
            if (resourceName != null) {
                resourceName.startsWith("slide_")
            }
        }
        return null
    }

    override fun onCreateAnimator(transit: Int, enter: Boolean, animationId: Int): Animator? {
        return FragmentAnimations.createAnimator(animationId, this)
    }

    // Binds the layout's views by id and fails with the name of the first missing one.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(2131558480, container, false)
        // id always holds the view currently being looked up. When a lookup fails, the fallthrough
        // at the end can report exactly that view.
        var id = 2131361964
        if ((ViewBindings.findChildViewById<View>(view, 2131361964) as AppBarLayout?) != null) {
            id = 2131361991
            val backButton = ViewBindings.findChildViewById<View>(view, 2131361991) as AppCompatImageButton?
            if (backButton != null) {
                id = 2131362153
                val collapsingToolbar = ViewBindings.findChildViewById<View>(view, 2131362153) as CollapsingToolbarLayout?
                if (collapsingToolbar != null) {
                    id = 2131362402
                    val titleText = ViewBindings.findChildViewById<View>(view, 2131362402) as TextView?
                    if (titleText != null) {
                        id = 2131362461
                        val backgroundImage = ViewBindings.findChildViewById<View>(view, 2131362461) as ImageView?
                        if (backgroundImage != null) {
                            id = 2131362951
                            if ((ViewBindings.findChildViewById<View>(view, 2131362951) as RelativeLayout?) != null) {
                                // The cast assumes the inflated root is a CoordinatorLayout. Any
                                // other root type throws ClassCastException here, not the
                                // missing-view error.
                                val root = view as CoordinatorLayout
                                id = 2131363176
                                val tabLayout = ViewBindings.findChildViewById<View>(view, 2131363176) as TabLayout?
                                if (tabLayout != null) {
                                    id = 2131363179
                                    val contentLayout = ViewBindings.findChildViewById<View>(view, 2131363179) as ConstraintLayout?
                                    if (contentLayout != null) {
                                        id = 2131363272
                                        val toolbar = ViewBindings.findChildViewById<View>(view, 2131363272) as Toolbar?
                                        if (toolbar != null) {
                                            id = 2131363330
                                            val pager = ViewBindings.findChildViewById<View>(view, 2131363330) as ViewPager2?
                                            if (pager != null) {
                                                // The binding is assigned only once all nine views
                                                // have been found. A partial layout never leaves a
                                                // half-filled binding.
                                                binding = BeatLibraryContainerBinding(
                                                    root, backButton, collapsingToolbar, titleText,
                                                    backgroundImage, tabLayout, contentLayout, toolbar, pager,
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
        // Reached when any lookup returned null. getResourceName turns the failing id into its
        // resource name for the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        // The mediator is detached before the adapter is cleared, so it stops observing a pager
        // that is being torn down.
        tabMediator?.detach()
        tabMediator = null
        // Clearing the adapter drops the pager's reference to BeatLibraryPagerAdapter, which was
        // built with this fragment.
        binding?.let { (it.pager as ViewPager2).adapter = null }
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // The listener hands the insets back unchanged. The !! throws if onCreateView has not bound the
        // views.
        val toolbar = binding?.toolbar as Toolbar?
        ViewCompat.setOnApplyWindowInsetsListener(toolbar!!) { _, insets ->
            insets
        }
        // If this is true, both titles are formatted from a string resource with the category as
        // argument, the content layout is shown, and swiping is enabled. If false, the titles come
        // from CategoryLabels, the content layout is gone, and the pager accepts no swipes.
        useResourceTitle = SessionTypeLabels.isNumeric(args.category)
        val category = args.category
        // Glide's ALL strategy caches both the original and the transformed image on disk.
        val requestOption = DiskCacheStrategy.ALL

        // Numeric categories load center-cropped with no placeholder; named ones fit-center and pass the same
        // drawable to h(). Any other category loads nothing, and the layout's own background
        // stays.
        when (category) {
            "396" -> Glide.with(requireContext()).load(2131231639).centerCrop().diskCacheStrategy(requestOption).into(binding?.backgroundImage!!)
            "417" -> Glide.with(requireContext()).load(2131231640).centerCrop().diskCacheStrategy(requestOption).into(binding?.backgroundImage!!)
            "528" -> Glide.with(requireContext()).load(2131231641).centerCrop().diskCacheStrategy(requestOption).into(binding?.backgroundImage!!)
            "639" -> Glide.with(requireContext()).load(2131231642).centerCrop().diskCacheStrategy(requestOption).into(binding?.backgroundImage!!)
            "174" -> Glide.with(requireContext()).load(2131231637).centerCrop().diskCacheStrategy(requestOption).into(binding?.backgroundImage!!)
            "285" -> Glide.with(requireContext()).load(2131231638).centerCrop().diskCacheStrategy(requestOption).into(binding?.backgroundImage!!)
            "741" -> Glide.with(requireContext()).load(2131231643).centerCrop().diskCacheStrategy(requestOption).into(binding?.backgroundImage!!)
            "852" -> Glide.with(requireContext()).load(2131231644).centerCrop().diskCacheStrategy(requestOption).into(binding?.backgroundImage!!)
            "963" -> Glide.with(requireContext()).load(2131231645).centerCrop().diskCacheStrategy(requestOption).into(binding?.backgroundImage!!)
            "Body" -> Glide.with(requireContext()).load(2131230910).fitCenter().diskCacheStrategy(requestOption).placeholder(2131230910).into(binding?.backgroundImage!!)
            "Mind" -> Glide.with(requireContext()).load(2131231475).fitCenter().diskCacheStrategy(requestOption).placeholder(2131231475).into(binding?.backgroundImage!!)
            "Healing" -> Glide.with(requireContext()).load(2131231022).fitCenter().diskCacheStrategy(requestOption).placeholder(2131231022).into(binding?.backgroundImage!!)
            "Emotions" -> Glide.with(requireContext()).load(2131231003).fitCenter().diskCacheStrategy(requestOption).placeholder(2131231003).into(binding?.backgroundImage!!)
            "Planets" -> Glide.with(requireContext()).load(2131231561).fitCenter().diskCacheStrategy(requestOption).placeholder(2131231561).into(binding?.backgroundImage!!)
            "Meditation" -> Glide.with(requireContext()).load(2131230909).fitCenter().diskCacheStrategy(requestOption).placeholder(2131230909).into(binding?.backgroundImage!!)
            "Study" -> Glide.with(requireContext()).load(2131230849).fitCenter().diskCacheStrategy(requestOption).placeholder(2131230849).into(binding?.backgroundImage!!)
            "Sleep" -> Glide.with(requireContext()).load(2131231654).fitCenter().diskCacheStrategy(requestOption).placeholder(2131231654).into(binding?.backgroundImage!!)
        }

        // The collapsing toolbar and the plain toolbar get the same title. Whichever one is on
        // screen shows the category name.
        binding?.let {
            (it.collapsingToolbar as CollapsingToolbarLayout).title =
                if (useResourceTitle) getString(2132017520, category)
                else CategoryLabels.resolveTitle(requireContext(), category)
        }
        // The logic repeats the block above, so both toolbars change together when the title rule
        // changes.
        binding?.let {
            (it.toolbar as Toolbar).title =
                if (useResourceTitle) getString(2132017520, category)
                else CategoryLabels.resolveTitle(requireContext(), category)
        }
        // The content layout is shown only for categories where useResourceTitle is true.
        binding?.let { it.contentLayout.visibility = if (useResourceTitle) View.VISIBLE else View.GONE }

        binding?.let {
            (it.backButton as AppCompatImageButton).setOnClickListener {
                // Pops back through the navigation graph instead of finishing the activity.
                findNavController().navigateUp()
            }
        }

        // The adapter receives the category, so the pages it creates come from that category.
        val adapter = BeatLibraryPagerAdapter(this, category)
        binding?.let { (it.pager as ViewPager2).adapter = adapter }
        // The !! throws if the view has already been destroyed or was never bound.
        val tabLayout = (binding?.tabLayout as TabLayout?)!!
        val pager = (binding?.pager as ViewPager2?)!!
        // The tab text is taken from the adapter for each position, so labels always match the
        // pages.
        val mediator = TabLayoutMediator(tabLayout, pager) { tab, position ->
            tab.text = adapter.getTabTitle(position)
        }
        // Kept so onDestroyView can detach it and clear it when the view goes away.
        tabMediator = mediator
        // attach needs the pager to have an adapter already, which is why the adapter is set above
        // first.
        mediator.attach()

        // Setting an empty listener makes the title view clickable. Taps on it are consumed and do
        // nothing.
        binding?.let { (it.titleText as TextView).setOnClickListener {} }
        // For non-numeric categories, tabs can still be changed by tapping, but swiping the pager
        // is disabled.
        binding?.let { (it.pager as ViewPager2).isUserInputEnabled = useResourceTitle }
    }
}
