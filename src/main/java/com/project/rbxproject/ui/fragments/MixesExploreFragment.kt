/*
 * Builds the mixes explore page as one vertical RecyclerView whose rows each get their own
 * SectionAdapter, joined in order by a ConcatAdapter. onViewCreated reads the stored row choice,
 * or builds and stores the built-in one, and turns its specs into titled rows plus category
 * section rows. It then wraps each row in a NordezaRowHolder and starts coroutines and observers
 * on the view lifecycle. updateMixes spreads the current mix list over those rows: it folds thin
 * rows into their category's section, sends unlisted mixes there too, and submits a title plus
 * mixes to each row. rowItems, rowListState and viewBinding are shared by these methods and valid
 * only between onCreateView and onDestroyView.
 */
package com.project.rbxproject.ui.fragments

import app.coroutines.ListItemBinder
import app.coroutines.CoroutineLambda
import actions.BrainwaveRowCallback
import pairs.ExceptionUtils
import android.animation.Animator
import android.os.Bundle
import android.view.animation.Animation
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import animation.FragmentAnimations
import app.controls.DispatchRunnable
import app.nordeza.ui.NordezaCardBinder
import callbacks.ClickHandler
import com.bumptech.glide.c_2
import com.bumptech.glide.d_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.ScrollLayoutBinding
import app.ui.callbacks.ApiMixCardInflater
import app.ui.callbacks.NordezaRowHolder
import app.ui.callbacks.mixesExploreCoroutine2
import app.ui.callbacks.MixesExploreFragmentCallback
import app.ui.callbacks.MixesExploreCoroutine
import app.ui.callbacks.MixesExploreLifecycleCollector2
import app.ui.callbacks.MixesExploreLifecycleJob
import explore.RowAction
import app.ui.callbacks.ShimmerMixCardInflater
import app.ui.callbacks.SkeletonInflater
import app.ui.callbacks.TitleAndSubtitleMixesBindingInflater
import app.callbacks2.MultiFunction
import java.util.Objects
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import app.core.LanguageResolver
import app.popularity.SoundLibrary
import app.home.model.UnplacedMixes
import app.home.model.ListedMixes
import app.home.model.MixCategory
import app.home.model.MixesPageRow
import app.navigation.LiveDataObserver
import app.copy.MixesPageRowsStore
import app.repository.SubscriptionRepository
import app.repository.SubscriptionRepositoryImpl
import rows.BrainwaveRowListState
import app.sectionlist.SectionAdapter
import app.sectionlist.KeyedTargetEvent
import app.sound.model.MixWithComponents
import timber.log.Timber
import tracking.MixpanelWrapper
import app.viewmodel.AmbientViewModel
import app.viewmodel.MixesViewModel
import app.viewmodel.PlayPageViewModel

@AndroidEntryPoint
class MixesExploreFragment : Hilt_MixesExploreFragment() {

    /**
     * Filled by Hilt through the generated base class before onViewCreated reads them.
     */
    @Inject lateinit var nordezaCardBinder: NordezaCardBinder
    @Inject lateinit var resourceManager: SoundLibrary
    @Inject lateinit var subscriptionRepository: SubscriptionRepository
    @Inject lateinit var mixpanelWrapper: MixpanelWrapper

    /**
     * Null until onViewCreated reads hasProAccess from the subscription repository.
     */
    var isSubscribed: Boolean? = null
    /**
     * True only when the view model already holds mixes and resourceManager.loading is true at
     * view creation; it decides the immediate fill and whether skeleton rows restore scroll.
     */
    var hasCachedMixes = false
    /**
     * Set only on a cold start; the first updateMixes that finds the list scrolled away from the
     * top clears it.
     */
    var returnToTopPending = false
    /**
     * Non-null only between onCreateView and onDestroyView; the !! reads in onViewCreated and
     * updateMixes depend on that window.
     */
    var viewBinding: ScrollLayoutBinding? = null

    /**
     * Scoped to the host activity, so the mix list and scroll state outlive this fragment's view.
     */
    val mixesViewModel: MixesViewModel by activityViewModels()
    val playPageViewModel: PlayPageViewModel by activityViewModels()
    val ambientViewModel: AmbientViewModel by activityViewModels()

    /** The names the row binders and collectors read the card binder and the player's view model by. */
    val viewAdapterUtility: NordezaCardBinder get() = nordezaCardBinder
    val sharedViewModel: PlayPageViewModel get() = playPageViewModel

    /**
     * One holder per page row, in the same order as rowListState.rows; updateMixes pairs them by
     * index, so both lists must be built from the same rows.
     */
    var rowItems: List<NordezaRowHolder> = emptyList()
    /**
     * Holds the rows and the folding decision; replacing it drops any folded set worked out for an
     * earlier view.
     */
    var rowListState = BrainwaveRowListState(emptyList(), CoroutineLambda(9))
    /**
     * Reset to true on each view creation.
     */
    var firstLayout = true

    /**
     * Returns null whatever the resource is, so the framework goes on to onCreateAnimator for the
     * transition.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, animationId: Int): Animation? {
        if (animationId != 0) {
            val resourceName: String? = try {
                resources.getResourceName(animationId)
            } catch (e: Exception) {
                e.message
                null
            }
            resourceName?.startsWith("slide_")
        }
        return null
    }

    /**
     * Loads the transition's animator for this fragment from the given resource through
     * FragmentAnimations.
     */
    override fun onCreateAnimator(transit: Int, enter: Boolean, animationId: Int): Animator? {
        return FragmentAnimations.loadAnimator(animationId, this)
    }

    /**
     * Checks each required child in turn; id always holds the last one tried, so the first missing
     * view is the one named in the exception. Only the button, recycler view and linear layout are
     * kept in the binding; the other children are only checked to be present.
     */
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558510, group, false)
        var id = 2131361964
        if (ViewBindings.findChildViewById<AppBarLayout>(view, 2131361964) != null) {
            id = 2131361989
            val button = ViewBindings.findChildViewById<AppCompatImageButton>(view, 2131361989)
            if (button != null) {
                id = 2131362153
                if (ViewBindings.findChildViewById<CollapsingToolbarLayout>(view, 2131362153) != null) {
                    id = 2131362603
                    val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, 2131362603)
                    if (recyclerView != null) {
                        id = 2131362790
                        if (ViewBindings.findChildViewById<TextView>(view, 2131362790) != null) {
                            id = 2131362791
                            if (ViewBindings.findChildViewById<TextView>(view, 2131362791) != null) {
                                id = 2131362792
                                val layout = ViewBindings.findChildViewById<LinearLayout>(view, 2131362792)
                                if (layout != null) {
                                    val root = view as CoordinatorLayout
                                    id = 2131362984
                                    if (ViewBindings.findChildViewById<ConstraintLayout>(view, 2131362984) != null) {
                                        id = 2131363272
                                        if (ViewBindings.findChildViewById<Toolbar>(view, 2131363272) != null) {
                                            viewBinding = ScrollLayoutBinding(root, button, recyclerView, layout, 2)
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
        // Turns the failing id into its resource name so the message says which view is missing.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Drops the holders, the row state and the binding so nothing keeps the old views alive; the
     * next onViewCreated rebuilds all three.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        rowItems = emptyList()
        rowListState = BrainwaveRowListState(emptyList(), CoroutineLambda(9))
        viewBinding = null
    }

    /**
     * Sends a screen view event on every resume, including a return from another screen.
     */
    override fun onResume() {
        super.onResume()
        ExceptionUtils.trackEvent("screen_name", "mixes_explore", mixpanelWrapper, "screen_viewed")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        firstLayout = true
        // Both must hold, and then the page is filled at once and rows start without shimmer.
        isSubscribed = (subscriptionRepository as SubscriptionRepositoryImpl).hasProAccess()
        hasCachedMixes = mixesViewModel.mixesFlow.value.isNotEmpty() &&
            resourceManager.loading.value
        // A page that starts without cached mixes wants to return to the top once its first fill
        // arrives.
        returnToTopPending = !hasCachedMixes

        val context = requireContext()
        // A null choice means none is stored yet; the built-in rows are stored so later reads see
        // this same choice, and their refusals are logged.
        var choice = MixesPageRowsStore.appliedRows
        if (choice == null) {
            choice = c_2.K(null, MixesPageRowsStore.builtInRows(context))
            Timber.tag("MixesPageRows")
            MixesPageRowsStore.store(choice)
            MixesPageRowsStore.logRefusals(choice, "page before first read")
        }
        val specs = choice.rows
        // Picks which language's per-spec titles and subtitles are used; shippedText supplies the
        // category text when a lookup yields null.
        val contentLanguage = LanguageResolver.resolveLanguage()
        val shippedText = MixesExploreFragmentCallback(this, 1)

        val rows = ArrayList<MixesPageRow>()
        // A spec row without its own title owns its category's section
        val ownedCategories = LinkedHashSet<MixCategory>()
        // Example: specs A (sleep, no title), B (sleep, no title), C (focus, titled). A owns
        // sleep; B does not, because add returns false; C owns nothing, and because && skips add,
        // focus stays unowned.
        val specRows = specs.map { spec ->
            val category = spec.category
            val owned = if (spec.titleByLanguage == null && ownedCategories.add(category)) category else null
            val title = d_2.u(contentLanguage, spec.titleByLanguage)
                ?: shippedText.invoke(category.titleKey) as String
            val subtitle = d_2.u(contentLanguage, spec.subtitleByLanguage)
                ?: shippedText.invoke(category.subtitleKey) as String
            MixesPageRow(spec.id, title, subtitle, ListedMixes(category, spec.mixIds, owned), true)
        }
        // A later spec of the same category overwrites an earlier one, so each category maps to
        // the index of its last spec.
        val specIndex = LinkedHashMap<MixCategory, Int>()
        specs.forEachIndexed { index, spec -> specIndex[spec.category] = index }

        // Category sections not owned by a row follow the last spec row of their category
        specRows.forEachIndexed { index, row ->
            rows.add(row)
            // With the example above, specIndex is sleep→1 and focus→2; sleep is owned, so it gets
            // no section, and focus's section row goes right after C at index 2.
            for (category in MixCategory.entries) {
                if (!ownedCategories.contains(category)) {
                    val position = specIndex[category]
                    if (position == null || position != index) {
                        continue
                    }
                    rows.add(CategoryRows.sectionRow(category, shippedText, false))
                }
            }
        }
        // Categories without any spec row go to the end of the page
        for (category in MixCategory.entries) {
            // Each category without any spec gets one trailing section row, built with true where
            // the rows placed after spec rows get false.
            if (!specIndex.containsKey(category)) {
                rows.add(CategoryRows.sectionRow(category, shippedText, true))
            }
        }
        Timber.tag("MixesPageRows")
        val origin = choice.origin
        rows.size
        rows.joinToString(",", transform = MultiFunction(25) as (MixesPageRow) -> CharSequence)
        Objects.toString(origin)

        // Each row gets its own adapter, keyed "mixes_row_" plus the row id and sharing the view
        // model's scrollState; restoreScroll is on only for skeleton rows on a cold start.
        rowItems = rows.map { row ->
            NordezaRowHolder(
                row,
                SectionAdapter(
                    true,
                    RowAction(4, row),
                    ListItemBinder(3, this),
                    TitleAndSubtitleMixesBindingInflater.instance,
                    ApiMixCardInflater.INFLATER,
                    BrainwaveRowCallback(this, 4, row),
                    "mixes_row_" + row.id,
                    mixesViewModel.scrollState,
                    headerBinder = ShimmerMixCardInflater,
                    headerInflater = SkeletonInflater(row.title, 0, row.subtitle) as (LayoutInflater, ViewGroup, Boolean) -> ViewBinding,
                    restoreScroll = row.showsSkeletonWhileLoading && !hasCachedMixes,
                    footerBinder = RowAction(5, this),
                ),
            )
        }
        // Built from rowItems' rows, so indexes in updateMixes line up with rowItems.
        rowListState = BrainwaveRowListState(rowItems.map { it.row }, CoroutineLambda(9))
        // Stacks every row's adapter, in page order, into the single list the RecyclerView shows.
        val adapter = ConcatAdapter(ConcatAdapter.Config.DEFAULT, rowItems.map { it.adapter })

        val recyclerView = viewBinding!!.secondView as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        (viewBinding!!.secondView as RecyclerView).setHasFixedSize(true)
        (viewBinding!!.secondView as RecyclerView).adapter = adapter

        // With cached mixes the rows are filled now; otherwise they stay as first set until a
        // later updateMixes call fills them.
        if (hasCachedMixes) {
            updateMixes(mixesViewModel.mixesFlow.value)
        }

        // Launched on the view lifecycle scope, so these jobs end with the view, before
        // onDestroyView clears the binding.
        viewLifecycleOwner.lifecycleScope.launch { MixesExploreCoroutine(this@MixesExploreFragment) }
        viewLifecycleOwner.lifecycleScope.launch { mixesExploreCoroutine2(this@MixesExploreFragment) }
        viewLifecycleOwner.lifecycleScope.launch { MixesExploreLifecycleCollector2(this@MixesExploreFragment).collect() }
        // Observed with the view lifecycle owner, so the observer goes away with the view.
        ambientViewModel.pauseCount.observe(viewLifecycleOwner, LiveDataObserver(MixesExploreFragmentCallback(this, 0)))
        viewLifecycleOwner.lifecycleScope.launch { MixesExploreLifecycleJob() }

        (viewBinding!!.firstView as AppCompatImageButton).setOnClickListener(ClickHandler(7, this))
    }

    /**
     * Turns the full mix list into each row's items; it reads rowListState and viewBinding, so it
     * must run only while a view exists.
     */
    fun updateMixes(mixes: List<MixWithComponents>) {
        val state = rowListState
        val rows = state.rows

        // Folding is decided once per row state: an empty list leaves it unset, and once set it is
        // reused even if later lists differ.
        var foldedRowIds: Set<String>? = state.foldedRowIds
        if (foldedRowIds == null) {
            if (mixes.isEmpty()) {
                foldedRowIds = emptySet()
            } else {
                val availableIds = LinkedHashSet<String>()
                for (mix in mixes) {
                    availableIds.add(mix.id)
                }
                // Rows that don't own a category and have fewer than three available mixes fold
                // into their category's section
                val folded = LinkedHashSet<String>()
                // Example: a non-owning row lists [a, a, b, x] while only a and b are available;
                // distinct gives [a, b, x], two are available, fewer than three, so the row folds.
                // Owning rows never fold.
                for (row in rows) {
                    val content = row.content
                    if (content is ListedMixes && content.alsoTakesUnplacedOf == null) {
                        val available = content.mixIds.distinct().count { availableIds.contains(it) }
                        if (available < 3) {
                            folded.add(row.id)
                        }
                    }
                }
                state.foldedRowIds = folded
                state.onFolded(folded, mixes.size)
                foldedRowIds = folded
            }
        }

        val mixesById = LinkedHashMap<String, MixWithComponents>()
        for (mix in mixes) {
            // putIfAbsent keeps the first mix seen for a duplicated id.
            mixesById.putIfAbsent(mix.id, mix)
        }
        val listedMixes = rows.map { row ->
            val content = row.content
            if (content is ListedMixes) {
                val found = ArrayList<MixWithComponents>()
                // Keeps the row's own order, drops repeated ids and skips ids with no mix in the
                // list.
                for (id in content.mixIds.distinct()) {
                    val mix = mixesById[id]
                    if (mix != null) {
                        found.add(mix)
                    }
                }
                found
            } else {
                emptyList()
            }
        }
        // Includes the mixes of folded rows, so they are not treated as unlisted; they reach their
        // section through foldedByCategory instead.
        val listedIds = LinkedHashSet<String>()
        for (mix in listedMixes.flatten()) {
            listedIds.add(mix.id)
        }

        val foldedByCategory = LinkedHashMap<MixCategory, MutableList<MixWithComponents>>()
        val rowMixes = rows.mapIndexed { index, row ->
            val content = row.content
            var list: List<MixWithComponents> = listedMixes[index]
            // A folded row hands its mixes to its category's bucket and itself shows nothing.
            if (content is ListedMixes && foldedRowIds.contains(row.id)) {
                foldedByCategory.getOrPut(content.category) { ArrayList() }.addAll(list)
                list = emptyList()
            }
            list
        }

        // Mixes no row lists go to the section of their category
        val unlistedByCategory = LinkedHashMap<MixCategory, MutableList<MixWithComponents>>()
        for (mix in mixesById.values) {
            if (!listedIds.contains(mix.id)) {
                // A mix whose category name matches no MixCategory is shown in no row.
                val category = MixCategory.byIdentifier(mix.categoryName) ?: continue
                unlistedByCategory.getOrPut(category) { ArrayList() }.add(mix)
            }
        }

        val rowContents = rows.mapIndexed { index, row ->
            when (val content = row.content) {
                is ListedMixes -> {
                    // An owning row lists its own mixes first, then its category's folded and
                    // unlisted ones; distinctBy keeps the first copy, so the row's own order wins.
                    val owned = content.alsoTakesUnplacedOf
                    val extra: List<MixWithComponents> = if (owned == null) {
                        emptyList()
                    } else {
                        (foldedByCategory[owned] ?: emptyList()) + (unlistedByCategory[owned] ?: emptyList())
                    }
                    (rowMixes[index] + extra).distinctBy { it.id }
                }
                is UnplacedMixes -> {
                    // A section row shows its category's folded mixes, then its unlisted ones,
                    // each id once.
                    val category = content.category
                    ((foldedByCategory[category] ?: emptyList()) + (unlistedByCategory[category] ?: emptyList()))
                        .distinctBy { it.id }
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }

        // canScrollVertically(-1) is true when the list is not at the top; the user has moved, so
        // the pending return to the top is dropped and the page's state is logged.
        if ((viewBinding!!.secondView as RecyclerView).canScrollVertically(-1)) {
            if (returnToTopPending) {
                val mainRecyclerView = viewBinding!!.secondView as RecyclerView
                // A row counts as showing cards when its list starts with its title string; a
                // KeyedTargetEvent anywhere in a row's list counts it as still on skeleton.
                val showingCards = rowItems.count { it.adapter.currentList.firstOrNull() is String }
                val onSkeleton = rowItems.count { holder -> holder.adapter.currentList.any { it is KeyedTargetEvent } }
                val skeletonRows = rowItems.count { it.row.showsSkeletonWhileLoading }
                val firstVisible = (mainRecyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
                Timber.tag("MixesPageRows")
                val rowCount = rowItems.size
                val scrollState = mainRecyclerView.scrollState
                Timber.w(
                    "cold page: return to top cancelled, a fill found the page scrolled: " +
                        "$showingCards rows showing cards, $onSkeleton of $skeletonRows" +
                        " skeleton rows still on skeleton, of $rowCount" +
                        "; first visible position $firstVisible, scroll state $scrollState"
                )
            }
            // Cleared whenever a fill finds the list scrolled, whether or not the warning above
            // was written.
            returnToTopPending = false
        }

        val rowCount = rowItems.size
        // One counter shared by every row's commit callback, each of which also gets the total row
        // count.
        val submitted = Ref.IntRef()
        rowItems.forEachIndexed { index, holder ->
            val rowMixesToShow = rowContents[index].takeIf { it.isNotEmpty() }
            // Each non-empty row starts with its title
            val items = rowMixesToShow?.let { listOf(holder.row.title, it) } ?: emptyList()
            // Example: a row titled Sleep with mixes m1 and m2 submits [Sleep, [m1, m2]], two
            // items with the whole list second; a row with no mixes submits an empty list.
            holder.adapter.submitList(items, DispatchRunnable(rowCount, 1, submitted, this))
        }
    }

    /** The brainwave list changed (download icons): the rows rebind like [releaseRows]. */
    fun refreshItems() = releaseRows()

    /**
     * Makes each row's adapter rebind all its current items.
     */
    fun releaseRows() {
        // releaseRows does nothing when no rows exist, before the first view or after
        // onDestroyView.
        if (rowItems.isNotEmpty()) {
            for (holder in rowItems) {
                holder.adapter.forceRefreshItems()
            }
        }
    }
}
