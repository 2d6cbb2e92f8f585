/*
 * Shows one category's content as a single vertical list: a pure-tone options adapter followed by
 * a sectioned beat adapter, joined in a ConcatAdapter on the binding's RecyclerView. The category
 * comes from the "category" argument and defaults to "Sleep". A numeric category counts as
 * special: it also runs PureToneSelector on the view model and, on an IO coroutine, keeps the
 * pure-tone adapter fed while the view is started. onCreateView must build the binding before
 * onViewCreated uses it, and onViewCreated must create brainwavesAdapter before onResume reads it.
 * handleNordezaClick either opens the premium gate for locked content or hands the tap once to
 * recentlyAddedBeatCoroutine.
 */
package com.project.rbxproject.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.analytics.AnalyticsTracker
import app.nordeza.SearchCategoryState
import app.nordeza.PureToneSelector
import app.ui.callbacks.BeatListCategoryLoader
import app.ui.callbacks.BeatSubscriptionCollector
import app.ui.callbacks.beatCategoryLoader
import app.ui.callbacks.recentlyAddedBeatCoroutine
import app.nordeza.ui.NordezaCardBinder
import app.coroutines.CoroutineLambda
import app.coroutines.ListItemBinder
import app.core.SessionTypeLabels
import app.core.ValueFormatter
import app.callbacks2.SwitchCallback
import androidx.recyclerview.widget.ConcatAdapter
import app.repository.SubscriptionRepository2
import app.sectionlist.SectionAdapter
import app.support2.CallbackAdapter
import app.ui.DiffCallback
import app.ui.binding.CardItemBinding
import app.ui.callbacks.BeatListItemBinder
import app.ui.callbacks.ShimmerTitleNordezaLibraryInflater
import app.ui.callbacks.ShimmerVerticalNordezaInflater3
import app.ui.callbacks.SolfeggioItemBinder
import app.ui.callbacks.SolfeggioPureToneItemBinder
import app.ui.callbacks.TitleNordezaLibraryInflater
import app.ui.callbacks.VerticalNordezaInflater2
import app.viewmodel.PlayPageViewModel
import adapters.OptionAdapter
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.custom.TopFadingEdgeRecyclerView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@AndroidEntryPoint
class BeatListFragment : Hilt_BeatListFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; later uses go through ?. so that calls
     * made after the view is gone do nothing.
     */
    var binding: CardItemBinding? = null

    /**
     * Scoped to this fragment, so each category page keeps its own loading state, while
     * sessionViewModel is shared with the host activity.
     */
    val beatListViewModel: SearchCategoryState by viewModels()
    val sessionViewModel: PlayPageViewModel by activityViewModels()
    @Inject lateinit var viewAdapterUtility: NordezaCardBinder
    @Inject lateinit var mixpanelWrapper: AnalyticsTracker
    @Inject lateinit var subscriptionRepository: SubscriptionRepository2

    /**
     * Both adapters are lateinit and created in onViewCreated, so nothing may read them before the
     * view has been created.
     */
    lateinit var solfeggioPureToneAdapter: OptionAdapter
    lateinit var brainwavesAdapter: SectionAdapter
    /**
     * Gate for the non-locked path of handleNordezaClick: while it is false, further taps are
     * ignored.
     */
    var shouldShowLockPrompt = true
    /**
     * Set in onViewCreated from categoryId; it decides the pure-tone selection, the shimmer title
     * header and whether observeData runs.
     */
    var isSpecialCategory = false
    /**
     * Default used when no "category" argument is given; onResume reports it through
     * ValueFormatter.normalizeFrequency.
     */
    var categoryId: String = "Sleep"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_beat_list, container, false)
        // Each lookup sets missingId to the id it is about to search for, so the exception names
        // the first view not found; for example, if picker_view exists but scrollbar does not,
        // missingId is scrollbar when the throw is reached.
        var missingId = R.id.picker_view
        val pickerView = ViewBindings.findChildViewById<TextView>(root, R.id.picker_view)
        if (pickerView != null) {
            missingId = R.id.scrollbar
            val scrollbar = ViewBindings.findChildViewById<TextView>(root, R.id.scrollbar)
            if (scrollbar != null) {
                missingId = R.id.auto_left
                val autoLeft = ViewBindings.findChildViewById<LinearLayout>(root, R.id.auto_left)
                if (autoLeft != null) {
                    missingId = R.id.optionsListView
                    val recyclerView = ViewBindings.findChildViewById<TopFadingEdgeRecyclerView>(root, R.id.optionsListView)
                    if (recyclerView != null) {
                        // Only the root, auto_left and the RecyclerView are kept; picker_view and
                        // scrollbar are checked for presence but not stored.
                        binding = CardItemBinding((root as ConstraintLayout), autoLeft, recyclerView, 0)
                        return root
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    override fun onDestroyView() {
        // Detaching the adapter before the binding is dropped lets the adapters, several of which
        // were built with this fragment, be released along with the view.
        binding?.apply {
            (secondView as RecyclerView).adapter = null
        }
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, not only the first time the page is shown, so returning to the
        // page counts as another view.
        mixpanelWrapper.trackEventWithProperties("screen_viewed", mapOf(
            "screen_name" to "category_page",
            "category_id" to ValueFormatter.normalizeFrequency(categoryId)
        ))
        // An empty section adapter is taken to mean nothing has loaded yet, so the category load
        // and, for numeric categories, the pure-tone selection are repeated.
        if (brainwavesAdapter.getItemCount() == 0) {
            arguments?.getString("category")?.let { category ->
                beatListViewModel.loadCategory(category)
                if (isSpecialCategory) {
                    // Launched in the view model's scope rather than the view's, so the selection
                    // keeps running if the view is destroyed.
                    beatListViewModel.viewModelScope.launch {
                        PureToneSelector(beatListViewModel, category)()
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ViewCompat.setOnApplyWindowInsetsListener(view, CallbackAdapter(8))
        categoryId = arguments?.getString("category") ?: "Sleep"
        // Must be set before the adapters are built, because headerInflater below depends on it.
        isSpecialCategory = SessionTypeLabels.isNumeric(categoryId)
        arguments?.getString("category")?.let { category ->
            beatListViewModel.loadCategory(category)
            if (isSpecialCategory) {
                beatListViewModel.viewModelScope.launch {
                    PureToneSelector(beatListViewModel, category)()
                }
            }
        }

        // Listed first in the ConcatAdapter, so its items appear above the sectioned beat list.
        solfeggioPureToneAdapter = OptionAdapter(
            BeatListItemBinder(this, 1),
            SolfeggioPureToneItemBinder.BINDING_INFLATER,
            SolfeggioItemBinder.INSTANCE
        )

        // headerInflater is passed only for numeric categories; other categories get null there.
        brainwavesAdapter = SectionAdapter(
            horizontal = false,
            titleBinder = CoroutineLambda(4),
            itemBinder = ListItemBinder(1, this),
            titleInflater = TitleNordezaLibraryInflater.INFLATER,
            itemInflater = VerticalNordezaInflater2,
            onItemClick = SwitchCallback(5, this),
            diffCallback = DiffCallback(5),
            innerDiffCallback = DiffCallback(6),
            headerBinder = ShimmerVerticalNordezaInflater3,
            headerInflater = if (isSpecialCategory) ShimmerTitleNordezaLibraryInflater else null,
            footerBinder = BeatListItemBinder(this, 0)
        )

        val adapter = ConcatAdapter(solfeggioPureToneAdapter, brainwavesAdapter)
        (binding?.secondView as RecyclerView?)?.apply {
            layoutManager = LinearLayoutManager(this@BeatListFragment.context)
            // Tells the RecyclerView that adapter content changes never resize the list view
            // itself.
            setHasFixedSize(true)
            this.adapter = adapter
        }

        // For numeric categories, observeData restarts its collection each time the view's
        // lifecycle reaches STARTED and stops it when the lifecycle drops below that.
        if (isSpecialCategory) {
            val owner = viewLifecycleOwner
            owner.lifecycleScope.launch(Dispatchers.IO) {
                observeData(owner)
            }
        } else {
            adapter.addAdapter(solfeggioPureToneAdapter)
        }

        val lifecycleOwner = viewLifecycleOwner
        // All three coroutines run in the view's lifecycle scope, so they are cancelled when the
        // view is destroyed; only this first one runs on the IO dispatcher.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            BeatListCategoryLoader(this@BeatListFragment).run()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            BeatSubscriptionCollector(this@BeatListFragment).run()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            beatCategoryLoader(this@BeatListFragment)
        }
    }

    /**
     * Shows the category's pure tone (the selection PureToneSelector stores) in the solfeggio
     * adapter while [owner] is started.
     */
    private suspend fun observeData(owner: LifecycleOwner) {
        // repeatOnLifecycle suspends until the owner is destroyed, so the IO coroutine that calls
        // this stays alive for the view's whole life.
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) { beatCategoryLoader(this@BeatListFragment) }
    }

    fun handleNordezaClick(nordeza: NordezaDataObject) {
        // Pro users never see the gate, and non-pro users see it only for locked items. If the
        // activity is not a MainActivity, the tap is dropped. Goals such as [a, b] are sent as
        // "a,b", and an empty goal list sends null rather than an empty string.
        if (!subscriptionRepository.hasProAccess() && nordeza.isLocked) {
            val mainActivity = activity as? MainActivity ?: return
            val goalsString = if (nordeza.goals.isEmpty()) null else nordeza.goals.joinToString(",")
            mainActivity.showPremiumGate(
                source = "Category Fragment",
                location = "Category Fragment",
                content_title = "Category Fragment ".plus(nordeza.title),
                trigger = "content_lock",
                content_id = nordeza.id,
                content_type = "beat",
                content_goals_string = goalsString
            )
        } else if (shouldShowLockPrompt) {
            // The flag is cleared before launching, so rapid repeat taps start only one coroutine;
            // recentlyAddedBeatCoroutine sets it back to true once the click is tracked.
            shouldShowLockPrompt = false
            viewLifecycleOwner.lifecycleScope.launch {
                recentlyAddedBeatCoroutine(this@BeatListFragment, nordeza)
            }
        }
    }

}
