/*
 * Shows the sound-category screen as one vertical list built from three adapters joined by a
 * ConcatAdapter: the main categories, the solfeggio tiles and a trailing spacer. onCreateView
 * inflates the layout and checks each required view, throwing if one is missing. onViewCreated
 * then wires the buttons, adapters, scroll restoration and flow collectors, all tied to the view
 * lifecycle. The app bar offset and list scroll are saved to ScrollStateViewModel while scrolling
 * and on onDestroyView, then restored when the next view is created. Tapping a category logs an
 * analytics event and navigates with the category name as the argument.
 */
package com.project.rbxproject.ui.fragments

import adapters.CategoryBeatListAdapter
import adapters.OptionAdapter
import app.analytics.AnalyticsTracker
import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.Space
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import animation.FragmentAnimations.loadAnimator
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.CardImageTextBinding
import app.ui.binding.PictureGridCardBinding
import app.core.ValueFormatter
import app.ui.callbacks.CategoriesFragmentCollector
import app.ui.callbacks.CategoryClickListener
import app.ui.callbacks.TitleNordezaLibraryInflater
import com.project.rbxproject.databinding.TitleBrainwaveLibraryLayoutBinding
import app.ui.callbacks.BeatLibraryNavArgs
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import labels.CategoryLabels
import app.sound.model.Category
import app.viewmodel.PlayPageViewModel
import app.nordeza.CategoriesViewModel
import app.nordeza.ScrollStateViewModel

@AndroidEntryPoint
class CategoriesFragment : Hilt_CategoriesFragment() {

    /**
     * Scoped to the host activity rather than this fragment, so the same instance outlives this
     * fragment.
     */
    private val playPageViewModel by activityViewModels<PlayPageViewModel>()

    /**
     * Fragment-scoped view models survive view recreation, which is what lets scroll state saved
     * in onDestroyView be restored in the next onViewCreated.
     */
    val viewModel by viewModels<CategoriesViewModel>()
    val scrollViewModel by viewModels<ScrollStateViewModel>()

    /**
     * Kept in a field because removeOnOffsetChangedListener needs the same instance that was
     * added; each offset change overwrites the stored value.
     */
    val offsetListener =
        AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            scrollViewModel.saveAppBarOffset(verticalOffset)
        }

    /**
     * Set by Hilt field injection and read in onResume and onCategoryClicked.
     */
    @Inject
    lateinit var mixpanelWrapper: AnalyticsTracker

    /**
     * Assigned in onViewCreated; reading either adapter earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var categoriesAdapter: CategoryBeatListAdapter<Category>
    lateinit var solfeggioAdapter: CategoryBeatListAdapter<Category>

    /**
     * Non-null only from onCreateView until onDestroyView, so every use goes through ?. and does
     * nothing once the view is gone.
     */
    var binding: PictureGridCardBinding? = null

    override fun onCreateAnimation(
        transit: Int,
        enter: Boolean,
        nextAnim: Int,
    ): Animation? {
        // A nextAnim of 0 means no animation resource was requested.
        if (nextAnim != 0) {
            // Resolves the animation resource name; the result is not used.
            val resourceName =
                try {
                    // getResourceName throws for an unknown id; the catch turns that into a null
                    // name.
                    resources.getResourceName(nextAnim)
                } catch (e: Exception) {
                    e.message
                    null
                }
            resourceName?.startsWith("slide_")
        }
        // Returning null makes the framework fall back to onCreateAnimator.
        return null
    }

    override fun onCreateAnimator(
        transit: Int,
        enter: Boolean,
        nextAnim: Int,
    ): Animator? = loadAnimator(nextAnim, this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false: container supplies only layout params, and the fragment framework
        // attaches the view itself.
        val view = inflater.inflate(2131558488, container, false)
        // Binds the layout's views; the id of the first missing one is reported.
        var missingId = 2131361965
        val appbar = ViewBindings.findChildViewById<AppBarLayout>(view, 2131361965)
        if (appbar != null) {
            // missingId is set before each lookup, so when one fails it already holds that view's
            // id, e.g. the search button's id if only btnSearch is absent.
            missingId = 2131361989
            val btnClose = ViewBindings.findChildViewById<AppCompatImageButton>(view, 2131361989)
            if (btnClose != null) {
                missingId = 2131362153
                // The collapsing toolbar and toolbar are only required to exist; they are not kept
                // in the binding.
                if (ViewBindings.findChildViewById<CollapsingToolbarLayout>(view, 2131362153) != null) {
                    missingId = 2131362604
                    val playlistRecycler = ViewBindings.findChildViewById<RecyclerView>(view, 2131362604)
                    if (playlistRecycler != null) {
                        missingId = 2131362998
                        val btnSearch = ViewBindings.findChildViewById<AppCompatImageButton>(view, 2131362998)
                        if (btnSearch != null) {
                            missingId = 2131363272
                            if (ViewBindings.findChildViewById<Toolbar>(view, 2131363272) != null) {
                                // Assumes the layout root is a CoordinatorLayout; any other root
                                // throws ClassCastException.
                                val root = view as CoordinatorLayout
                                binding = PictureGridCardBinding(root, appbar, btnClose, playlistRecycler, btnSearch, 1)
                                return root
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        // Saved first, while the recycler still has its adapter and binding is still set.
        scrollViewModel.saveRecyclerScroll(binding?.playlistRecycler)
        // The same listener is added again to the next view's app bar, so the old app bar must
        // stop reporting offsets.
        binding?.appbar?.removeOnOffsetChangedListener(offsetListener)
        // Setting the adapter to null unregisters the RecyclerView from the adapters, which this
        // fragment keeps across views.
        binding?.playlistRecycler?.adapter = null
        super.onDestroyView()
        // Cleared after super so no code touches the destroyed views.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, including returns from other screens.
        mixpanelWrapper.trackEventWithProperties("screen_viewed", mapOf("screen_name" to "categories"))
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // If there is no parent fragment, the click does nothing.
        binding?.btnClose?.setOnClickListener { parentFragment?.findNavController()?.navigateUp() }
        // Gives the button a transition name so it can act as a shared element when opening
        // search.
        binding?.btnSearch?.transitionName = "search_container"
        binding?.btnSearch?.setOnClickListener { navigateToSearchFragment(requireActivity()) }

        // Rows are a title (String) or a list of categories shown as one nested list.
        categoriesAdapter = CategoryBeatListAdapter<Category>(
            { titleBinding, title -> (titleBinding as TitleBrainwaveLibraryLayoutBinding).textView.text = title },
            { itemBinding, item, _ -> (itemBinding as CardImageTextBinding).bindCategoryItem(item) },
            { inflater, parent, attach -> TitleNordezaLibraryInflater.INFLATER(inflater, parent, attach) },
            { inflater, parent, attach -> CardImageTextBinding.inflate(inflater, parent, attach) },
            { item -> onCategoryClicked(item.name) },
        )
        solfeggioAdapter = CategoryBeatListAdapter<Category>(
            { titleBinding, title -> (titleBinding as TitleBrainwaveLibraryLayoutBinding).textView.text = title },
            { itemBinding, item, _ -> (itemBinding as CardImageTextBinding).bindCategoryItem(item) },
            { inflater, parent, attach -> TitleNordezaLibraryInflater.INFLATER(inflater, parent, attach) },
            { inflater, parent, attach -> CardImageTextBinding.inflate(inflater, parent, attach) },
            // A solfeggio tile's category is its frequency: the tile's name without "SOL".
            CategoryClickListener(this, 1),
        )
        // Bind does nothing; each row is a bare Space that serves as its own binding root.
        val spacerAdapter = OptionAdapter({ _, _ -> }, { _, parent, _ -> val space = Space(parent.context); ViewBinding { space } }, null)

        // Adapter order is display order: categories, then solfeggio, then spacer.
        val finalAdapter = ConcatAdapter(
            categoriesAdapter,
            solfeggioAdapter,
            spacerAdapter,
        )

        binding?.playlistRecycler?.layoutManager = LinearLayoutManager(context)
        // Tells the RecyclerView that content changes do not change its own size.
        binding?.playlistRecycler?.setHasFixedSize(true)
        binding?.playlistRecycler?.adapter = finalAdapter
        binding?.appbar?.addOnOffsetChangedListener(offsetListener)
        // Runs after the adapter and listener are attached, so the restored position applies to a
        // populated list.
        scrollViewModel.restoreScrollState(binding?.playlistRecycler, binding?.appbar)

        viewLifecycleOwner.lifecycleScope.launch {
            // Wrapped in listOf so the adapter gets one row holding all eight categories.
            categoriesAdapter.submitList(listOf(getCategories()))
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts on return, so
            // nothing is collected while stopped.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.tones.collect(CategoriesFragmentCollector(this@CategoriesFragment, 1))
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.loading.collect(CategoriesFragmentCollector(this@CategoriesFragment, 2))
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The emitted value is ignored; each emission just rebinds every row of the
                // categories adapter.
                viewModel.categories.collectLatest {
                    categoriesAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * id is a Category name, e.g. "Sleep"; it is normalized only for analytics and passed
     * unchanged to navigation.
     */
    fun onCategoryClicked(id: String) {
        mixpanelWrapper.trackEventWithProperties("category_tapped", mapOf("category_id" to ValueFormatter.normalizeFrequency(id)))
        // Cleared before navigating so this fragment's exit and reenter transitions do not run for
        // this destination.
        exitTransition = null
        reenterTransition = null
        val arguments = BeatLibraryNavArgs(category = id)
        findNavController().navigate(arguments)
    }

    /**
     * Declared inside the fragment so it can call getString and requireContext.
     */
    fun CardImageTextBinding.bindCategoryItem(item: Category) {
        // Ordinals 8 to 16 are the solfeggio frequency categories.
        label.text =
            when (item.ordinal) {
                // Each solfeggio label formats its frequency digits into one shared string
                // resource.
                8 -> getString(2132017520, "174")
                9 -> getString(2132017520, "285")
                10 -> getString(2132017520, "396")
                11 -> getString(2132017520, "417")
                12 -> getString(2132017520, "528")
                13 -> getString(2132017520, "639")
                14 -> getString(2132017520, "741")
                15 -> getString(2132017520, "852")
                16 -> getString(2132017520, "963")
                else -> CategoryLabels.resolveTitle(requireContext(), item.name)
            }

        // Ordinals 0 to 16 each have an image, and any other ordinal throws, so a new Category
        // entry needs a branch here.
        val imageRes = when (item.ordinal) {
            0 -> 2131231657
            1 -> 2131231474
            2 -> 2131231009
            3 -> 2131231021
            4 -> 2131231482
            5 -> 2131231476
            6 -> 2131230911
            7 -> 2131231560
            8 -> 2131231658
            9 -> 2131231659
            10 -> 2131231660
            11 -> 2131231661
            12 -> 2131231662
            13 -> 2131231663
            14 -> 2131231664
            15 -> 2131231665
            16 -> 2131231666
            else -> throw NoWhenBranchMatchedException()
        }
        image.setImageResource(imageRes)
    }

    /**
     * List order is display order within the single categories row.
     */
    fun getCategories(): List<Category> = listOf(
        Category.Sleep,
        Category.Meditate,
        Category.Focus,
        Category.Heal,
        Category.Mood,
        Category.Mind,
        Category.Body,
        Category.Planets,
    )

    companion object {
        // Exposed as a static method for Java callers; it only delegates to the instance's
        // getCategories.
        @JvmStatic
        fun defaultCategories(fragment: CategoriesFragment): List<Category> = fragment.getCategories()
    }
}

// The views of the categories layout under the names this screen uses.
val PictureGridCardBinding.appbar: AppBarLayout get() = first as AppBarLayout
val PictureGridCardBinding.btnClose: AppCompatImageButton get() = second as AppCompatImageButton
/**
 * These casts rely on the argument order used in onCreateView; a view of the wrong type throws
 * ClassCastException.
 */
val PictureGridCardBinding.playlistRecycler: RecyclerView get() = third as RecyclerView
val PictureGridCardBinding.btnSearch: AppCompatImageButton get() = fourth as AppCompatImageButton
