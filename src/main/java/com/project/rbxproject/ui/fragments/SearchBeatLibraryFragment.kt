/*
 * Hosts a beat search screen: text typed in the field is written into the search view model's
 * query state, and the results, loading and query flows are collected on the view lifecycle to
 * drive the list adapter, the progress spinner, the clear button and the scroll position. The
 * enter animation is a container transform, and it is held back until the first pre-draw. Tapping
 * a result either opens the premium gate or, guarded by isClickEnabled, launches
 * RecentlyAddedBeatCoroutine2 with this fragment. On view destruction an abandoned-search event is
 * sent at most once, pending jobs are cancelled, the keyboard is hidden and binding is cleared, so
 * binding may only be touched between onCreateView and onDestroyView.
 */
package com.project.rbxproject.ui.fragments

import androidx.core.graphics.ColorUtils
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.google.android.material.transition.MaterialContainerTransform
import adapters.SearchBrainwavesAdapter
import app.analytics.AnalyticsTracker
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.project.rbxproject.R
import dagger.hilt.android.AndroidEntryPoint
import com.project.rbxproject.databinding.FragmentSearchBeatLibraryBinding
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import app.viewmodel.PlayPageViewModel
import app.repository.SubscriptionRepository
import app.nordeza.SearchViewModel
import app.nordeza.ui.NordezaCardBinder
import app.ui.callbacks.RecentlyAddedBeatCoroutine2

@AndroidEntryPoint
class SearchBeatLibraryFragment : com.project.rbxproject.ui.fragments.Hilt_SearchBeatLibraryFragment() {

    /**
     * A new adapter is built in each onViewCreated; reading this before the first view exists
     * throws UninitializedPropertyAccessException.
     */
    lateinit var searchBrainwavesAdapter: SearchBrainwavesAdapter

    /**
     * Scoped to this fragment, so the query and results outlive a recreated view but not the
     * fragment; playViewModel is shared with the activity and only passed to fetchSuggestions
     * here.
     */
    val searchViewModel: SearchViewModel by viewModels()

    val playViewModel: PlayPageViewModel by activityViewModels()

    /** Cleared while a tapped beat starts (SwitchCallback), set back by RecentlyAddedBeatCoroutine2. */
    var isClickEnabled = true

    @Inject
    lateinit var viewAdapterUtility: NordezaCardBinder
    @Inject
    lateinit var subscriptionRepository: SubscriptionRepository
    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    /**
     * Each text change cancels and replaces both jobs, so only the latest query's work keeps
     * running; both are cancelled and nulled in onDestroyView.
     */
    private var searchJob: Job? = null
    private var suggestJob: Job? = null

    /**
     * Last text seen by the watcher; refreshUI pushes it back into the query state.
     */
    var pendingQuery: String? = null
    private var previousQuery: String? = null
    private var hasSearched = false

    private var firstLaunch = true

    // Reported as exit_reason when the view is destroyed.
    internal var exitReason = "navigated_away"

    /**
     * Non-null only from onCreateView until the end of onDestroyView; every binding!! below throws
     * outside that window.
     */
    var binding: FragmentSearchBeatLibraryBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 300 ms transform drawn over the activity content, with a black scrim at alpha 81 of 255
        // (about 32%); the same container colour at start and end means only size and position
        // appear to change.
        sharedElementEnterTransition = MaterialContainerTransform().apply {
            duration = 300L
            scrimColor = ColorUtils.setAlphaComponent(Color.BLACK, 81)
            val color = requireContext().getColor(R.color.bg_primary)
            containerColor = color
            startContainerColor = color
            endContainerColor = color
            drawingViewId = android.R.id.content
            fadeMode = MaterialContainerTransform.FADE_MODE_OUT
            startElevation = 8.0f
            // FADE_MODE_OUT with thresholds 0 to 0.1 makes the outgoing view finish fading within
            // the first 10% of the run (30 of 300 ms), while scaling spans the whole run.
            fadeProgressThresholds = MaterialContainerTransform.ProgressThresholds(0.0f, 0.1f)
            scaleProgressThresholds = MaterialContainerTransform.ProgressThresholds(0.0f, 1.0f)
            interpolator = FastOutSlowInInterpolator()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Each lookup below writes its ID into id before testing the result, so when a required
        // child is missing, control falls through and the error names the first view not found.
        val view = inflater.inflate(2131558518, container, false)
        var id = 2131361991
        val firstButton = ViewBindings.findChildViewById<AppCompatImageButton>(view, id)
        if (firstButton != null) {
            id = 2131362218
            if (ViewBindings.findChildViewById<TextView>(view, id) != null) {
                id = 2131362284
                val editText = ViewBindings.findChildViewById<EditText>(view, id)
                if (editText != null) {
                    id = 2131362300
                    val firstLayout = ViewBindings.findChildViewById<LinearLayout>(view, id)
                    if (firstLayout != null) {
                        id = 2131362433
                        // This child and the ones checked the same way are only required to exist;
                        // they are not passed into the binding.
                        if (ViewBindings.findChildViewById<Space>(view, id) != null) {
                            id = 2131362745
                            val firstText = ViewBindings.findChildViewById<TextView>(view, id)
                            if (firstText != null) {
                                id = 2131362746
                                val secondText = ViewBindings.findChildViewById<TextView>(view, id)
                                if (secondText != null) {
                                    id = 2131362747
                                    val secondLayout = ViewBindings.findChildViewById<LinearLayout>(view, id)
                                    if (secondLayout != null) {
                                        id = 2131362924
                                        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, id)
                                        if (recyclerView != null) {
                                            id = 2131363001
                                            val progressIndicator =
                                                ViewBindings.findChildViewById<CircularProgressIndicator>(view, id)
                                            if (progressIndicator != null) {
                                                id = 2131363325
                                                if (ViewBindings.findChildViewById<View>(view, id) != null) {
                                                    id = 2131363369
                                                    val secondButton =
                                                        ViewBindings.findChildViewById<AppCompatImageButton>(view, id)
                                                    if (secondButton != null) {
                                                        // The inflated root is assumed to be a
                                                        // ConstraintLayout and becomes the binding's root
                                                        // along with nine children.
                                                        val root = view as ConstraintLayout
                                                        binding = FragmentSearchBeatLibraryBinding(
                                                            root, firstButton, editText, firstLayout, firstText,
                                                            secondText, secondLayout, recyclerView,
                                                            progressIndicator, secondButton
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
        // Turns the failing ID into its resource name for the exception message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        // Report an abandoned search once per view lifetime.
        val viewModel = searchViewModel
        val reason = exitReason
        // wasSynced is set before sending, so the event fires at most once per view model; nothing
        // is sent while wasSearching is true.
        if (!viewModel.wasSynced && !viewModel.wasSearching) {
            viewModel.wasSynced = true
            val query = viewModel.queryStateFlow.value
            val uiRecords = viewModel.resultsState.value
            val normalizedQuery = query.lowercase().trim()
            // Reasons are gathered only when both the query and the results are non-empty; e.g.
            // "Deep Focus" is normalized to "deep focus", and each record's reasons are merged
            // into one set, so repeated reasons collapse.
            val matchReasons = if (uiRecords.isNotEmpty() && query.isNotEmpty()) {
                val keywords = SearchViewModel.parseKeywords(query)
                uiRecords.flatMap { SearchViewModel.matchReasons(it, normalizedQuery, keywords) }.toSet()
            } else emptySet()
            // tiers_present is the reason set sorted by its string form and comma-joined, or ""
            // when empty, so the same set always reports in the same order.
            viewModel.mixpanelWrapper.trackEventWithProperties(
                "beat_search_abandoned",
                mapOf(
                    "search_surface"    to "library",
                    "search_query"      to query,
                    "had_typed_query"   to query.isNotEmpty(),
                    "results_count"     to uiRecords.size,
                    "tiers_present"     to if (matchReasons.isEmpty()) "" else matchReasons
                        .sortedBy { it.toString() }
                        .joinToString(",") { it.toString() },
                    "exit_reason"       to reason,
                )
            )
        }

        // hideKeyboard reads binding!!, so it has to run before binding is nulled at the end.
        super.onDestroyView()

        // Cancel any in-flight search / suggest tasks so they cannot
        // write into binding after the view is gone.
        searchJob?.cancel()
        searchJob = null
        suggestJob?.cancel()
        suggestJob = null

        // Dismiss only the keyboard; the query is kept.
        hideKeyboard()

        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // The transform waits until the view has laid out; the restart is launched in the view's
        // scope, so it is dropped if the view goes away first.
        postponeEnterTransition()
        val scope = viewLifecycleOwner.lifecycleScope
        view.doOnPreDraw {
            scope.launch { startPostponedEnterTransition() }
        }

        // The first lambda handles taps; the second reports whether a beat is playable, true when
        // it is unlocked or Pro access is held.
        searchBrainwavesAdapter = SearchBrainwavesAdapter(
            { nordeza ->
                hideKeyboard()
                // A locked beat without Pro opens the paywall, as the beat library's list does; a second tap is
                // ignored until RecentlyAddedBeatCoroutine2 sets the flag back.
                if (nordeza.isLocked && !subscriptionRepository.hasProAccess()) {
                    (activity as? com.project.rbxproject.MainActivity)?.showPremiumGate("Search Fragment", "search", "Locked beat: " + nordeza.title, "content_lock", nordeza.id, "beat")
                } else if (isClickEnabled) {
                    // Cleared before the launch, so a second tap arriving before
                    // RecentlyAddedBeatCoroutine2 restores the flag does nothing.
                    isClickEnabled = false
                    viewLifecycleOwner.lifecycleScope.launch { RecentlyAddedBeatCoroutine2(this@SearchBeatLibraryFragment, nordeza) }
                }
            },
            { nordeza -> !nordeza.isLocked || subscriptionRepository.hasProAccess() }
        )
        // Lets the shared pool keep up to 20 recycled views of view type 1.
        binding!!.recyclerView.recycledViewPool.setMaxRecycledViews(1, 20)
        binding!!.recyclerView.apply {
            adapter = searchBrainwavesAdapter
            layoutManager = LinearLayoutManager(requireContext()).apply {
                // Children are handed to the recycled pool when the list is detached from its
                // window.
                recycleChildrenOnDetach = true
            }
        }

        binding!!.editTextView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Runs for every edit, including setText and clear from code, so those also start a
            // search and a suggestion fetch.
            override fun afterTextChanged(s: Editable?) {
                val query = s?.toString().orEmpty()
                pendingQuery = query
                searchJob?.cancel()
                searchJob = viewLifecycleOwner.lifecycleScope.launch {
                    searchViewModel.queryState.value = query
                }
                suggestJob?.cancel()
                suggestJob = viewLifecycleOwner.lifecycleScope.launch {
                    // The no-results view is updated only after fetchSuggestions returns, using
                    // resultsState at that moment: "xyz" with no results shows it, while a blank
                    // query such as "  " always hides it.
                    searchViewModel.fetchSuggestions(query, playViewModel)
                    // A typed query without matches shows the no-results view, titled as the
                    // NoResults branch of SearchBeatLibraryCallback words it.
                    binding!!.titleText.text = getString(2132017735, query)
                    binding!!.subtitleText.text = getString(2132018029)
                    binding!!.noResultsView.visibility =
                        if (query.isNotBlank() && searchViewModel.resultsState.value.isEmpty()) View.VISIBLE else View.GONE
                }
            }
        })

        // Setting exitReason before dispatching back makes onDestroyView report "back" instead of
        // the default.
        binding!!.backButton.setOnClickListener {
            exitReason = "back"
            hideKeyboard()
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        // ── Initial query passed in the arguments ─────────────────────────────
        arguments?.getString("initialQuery")?.takeIf { !it.isBlank() }
            ?.let { q ->
                if (searchViewModel.queryStateFlow.value.isEmpty()) {
                    val goal = arguments?.getString("presetGoal") ?: ""
                    searchViewModel.lastCategory = q
                    // presetGoal " Sleep " becomes "sleep"; a missing or blank goal becomes null.
                    searchViewModel.lastQuery     = goal.trim().lowercase().takeIf { it.isNotEmpty() }
                    // setText fires the watcher and starts the search; selectAll lets the first
                    // keystroke replace the preset text.
                    binding!!.editTextView.setText(q)
                    binding!!.editTextView.selectAll()
                }
            }

        binding!!.xButton.setOnClickListener {
            // Clearing fires the watcher with "", which writes an empty query and hides the
            // no-results view.
            binding!!.editTextView.text?.clear()
        }

        // ── Data observers ────────────────────────────────────────────────────
        viewLifecycleOwner.lifecycleScope.launch {
            // hasSearched records whether a query was present when each result list arrived.
            searchViewModel.resultsState.collect { results ->
                hasSearched = searchViewModel.queryStateFlow.value.isNotEmpty()
                searchBrainwavesAdapter.submitList(results)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            searchViewModel.loadingState.collect { isLoading ->
                if (isLoading) fadeIn(binding!!.progressIndicator) else hideProgressIndicator()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // fadeIn restarts from alpha 0, so mapping to isEmpty and dropping repeats fades the
            // clear button only when the field switches between empty and non-empty, not on every
            // keystroke.
            searchViewModel.queryStateFlow.map { it.isEmpty() }.distinctUntilChanged().collect { isEmpty ->
                if (isEmpty) fadeOut(binding!!.xButton) else fadeIn(binding!!.xButton)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // An empty query returns the list to its top.
            searchViewModel.queryStateFlow.collect { query ->
                if (query.isEmpty()) binding!!.recyclerView.scrollToPosition(0)
            }
        }

        // ── Back press ────────────────────────────────────────────────────────
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    exitReason = "back"
                    hideKeyboard()
                    // Disabling the callback before dispatching again lets the press pass to the
                    // next handler instead of re-entering this one.
                    isEnabled = false
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
        )
    }

    /**
     * Cancels any running fade first; a visible spinner fades out over 150 ms and becomes GONE at
     * the end, otherwise it is hidden at once.
     */
    private fun hideProgressIndicator() {
        binding!!.progressIndicator.apply {
            animate().cancel()
            if (visibility != View.GONE && alpha != 0f) {
                animate().alpha(0f).setDuration(150L)
                    .withEndAction { visibility = View.GONE }.start()
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Always starts from alpha 0, so calling it on a view already shown makes it flash before
     * fading back in.
     */
    private fun fadeIn(view: View) {
        view.animate().cancel()
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(250L).start()
    }

    /**
     * Same rule as hideProgressIndicator but with a 100 ms fade; an already hidden or fully
     * transparent view is set GONE without animating.
     */
    private fun fadeOut(view: View) {
        view.animate().cancel()
        if (view.visibility != View.GONE && view.alpha != 0f) {
            view.animate().alpha(0f).setDuration(100L)
                .withEndAction { view.visibility = View.GONE }.start()
        } else {
            view.visibility = View.GONE
        }
    }

    /** Shows the empty view once a search has waited its delay (SearchEmptyViewDelayer), as the session search does. */
    fun updateEmptyView(view: View) = fadeIn(view)

    /** Applies the query typed last to the results again (the search field's focus loss). */
    fun refreshUI() {
        // Writes an empty string when nothing has been typed yet.
        searchViewModel.queryState.value = pendingQuery.orEmpty()
    }

    private fun hideKeyboard() {
        // Focus is cleared first; the window token comes from the activity's focused view, falling
        // back to the search field, and nothing is hidden when the fragment has no context.
        binding!!.editTextView.clearFocus()
        val focusedView = activity?.currentFocus ?: binding!!.editTextView
        val keyboard = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        keyboard?.hideSoftInputFromWindow(focusedView.windowToken, 0)
    }
}
