/*
 * A fragment for session creation that shows a searchable list of beats and reports an abandoned
 * search. onCreateView inflates the layout by hand, checks that each required child view exists
 * and builds the binding that the helper methods read until onDestroyView clears it. onViewCreated
 * sets up the adapter, text watcher, buttons and back callback, launches four coroutines in the
 * view lifecycle scope, and focuses the input after a delay. The progress, list and empty views
 * are switched with alpha animations that cancel any running animation first, so a newer call
 * always overrides an older one.
 */
package com.project.rbxproject.ui.fragments

import com.google.android.material.transition.MaterialContainerTransform
import androidx.core.graphics.ColorUtils
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import adapters.BeatPickerAdapter
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings.findChildViewById
import navigation.NavigationCallback
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.project.rbxproject.R
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.SearchBeatLibraryBinding
import app.ui.callbacks.InputTextWatcher
import app.ui.callbacks.KeyboardAndFadeRunnable
import app.ui.callbacks.ProgressHideRunnable
import app.ui.callbacks.SearchClickListener
import app.ui.callbacks.SessionBeatSearchCollector2
import app.ui.callbacks.onViewCreated
import app.ui.callbacks.runSessionBeatSearchLifecycle
import app.ui.callbacks.SessionBeatSearchStarter
import app.ui.callbacks.SessionPickerCallback
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.popularity.SoundLibrary
import app.repository.SubscriptionRepository
import app.nordeza.BeatSearchViewModel
import app.nordeza.SessionCustomItemsViewModel
import app.nordeza.TierFilterPredicate

@AndroidEntryPoint
class SessionBeatSearchFragment : Hilt_SessionBeatSearchFragment() {

    /**
     * Injected by Hilt before onViewCreated runs; it is passed straight into the adapter.
     */
    @Inject lateinit var resourceManager: SoundLibrary
    /**
     * Read once in onViewCreated to decide whether beats in the list can be selected.
     */
    @Inject lateinit var subscriptionRepository: SubscriptionRepository

    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var beatAdapter: BeatPickerAdapter

    /**
     * searchJob and resultsJob are cancelled and set to null in onDestroyView, so a job stored
     * here never outlives the view.
     */
    var searchJob: Job? = null
    var resultsJob: Job? = null
    var delayJob: Job? = null

    var pendingQuery: String? = null
    /**
     * Non-null only between onCreateView and onDestroyView. The methods that use binding!! throw
     * outside that window, while updateVisibility returns quietly instead.
     */
    var binding: SearchBeatLibraryBinding? = null

    /**
     * Scoped to this fragment, so its abandonLogged and searchCompleted flags survive
     * configuration changes but not removal of the fragment.
     */
    val searchViewModel: BeatSearchViewModel by viewModels()
    /**
     * Shared with the host activity, so other screens in the same activity see the same instance.
     */
    val sessionViewModel: SessionCustomItemsViewModel by activityViewModels()

    // Reported as the exit reason of an abandoned search unless replaced before the view is destroyed.
    var exitReason: String = "navigated_away"

    // ================================================================
    // Progress bar show/hide — fade in to avoid a hard pop, fade out
    // instead of blinking away. Cancels any running animation before the next.
    // ================================================================

    fun hideProgressIndicator() {
        // Throws NullPointerException if called after onDestroyView has cleared the binding.
        val indicator = binding!!.searchProgressIndicator
        // Cancelling first stops a running fade-in from pushing the alpha back up while this
        // method hides the indicator.
        indicator.animate().cancel()
        // Fading only makes sense from a visible, non-transparent state. For example, a fade-in
        // cancelled at alpha 0.4 fades from 0.4 to 0 over 150 ms. A view that is already gone or
        // at alpha 0 is simply set GONE.
        if (indicator.visibility != View.GONE && indicator.alpha != 0f) {
            // A ViewPropertyAnimator end action runs only when the animation ends normally, so a
            // later cancel, such as fadeIn on this view, skips it.
            indicator.animate().alpha(0f).setDuration(150L).withEndAction(ProgressHideRunnable(indicator, 1)).start()
            return
        }
        indicator.visibility = View.GONE
    }

    /**
     * Always restarts from alpha 0, so calling it on a view that is already visible replays the
     * whole 250 ms fade.
     */
    fun fadeIn(view: View) {
        view.animate().cancel()
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(250L).start()
    }

    /**
     * Uses the same guard as hideProgressIndicator but a shorter 100 ms fade; the end action is
     * likewise skipped if another animation cancels this one.
     */
    fun fadeOut(view: View) {
        view.animate().cancel()
        if (view.visibility != View.GONE && view.alpha != 0f) {
            view.animate().alpha(0f).setDuration(100L).withEndAction(KeyboardAndFadeRunnable(1, view)).start()
            return
        }
        view.visibility = View.GONE
    }

    /** Shows the progress while loading, the result list when there are results, else the start hint. */
    fun updateVisibility(isLoading: Boolean, hasResults: Boolean) {
        // Returns without effect once the view is destroyed, so a late call from a coroutine
        // cannot touch released views.
        val b = binding ?: return
        if (isLoading) fadeIn(b.searchProgressIndicator) else hideProgressIndicator()
        // The list is toggled instantly, not animated. Loading and results can be true together,
        // which shows the progress indicator over a visible list.
        b.searchRecyclerView.visibility = if (hasResults) View.VISIBLE else View.GONE
        // The empty view is only ever shown here, never hidden. For example, (false, false) hides
        // the progress, sets the list GONE and fades in emptyView.
        if (!isLoading && !hasResults) fadeIn(b.emptyView)
    }

    /** Shows the committed result list; a fresh search starts at the top. */
    fun updateVisibility(isFreshSearch: Boolean, beats: List<com.project.rbxproject.Data.NordezaDataObject>) {
        val b = binding ?: return
        b.searchRecyclerView.visibility = if (beats.isEmpty()) View.GONE else View.VISIBLE
        // Scrolling happens only for a fresh search with results; an empty list has no position 0
        // to scroll to.
        if (isFreshSearch && beats.isNotEmpty()) b.searchRecyclerView.scrollToPosition(0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Builds the shared-element enter animation that grows the screen out of the view that
        // launched it.
        val d_transform = MaterialContainerTransform()
        d_transform.duration = 300L
        // An alpha of 81 out of 255 gives a black scrim at about 32% opacity.
        d_transform.scrimColor = ColorUtils.setAlphaComponent(Color.BLACK, 81)
        val colorSurface = requireContext().getColor(R.color.bg_surface)
        // Filling every container with the surface color means any area not yet drawn during the
        // morph matches the screen background.
        d_transform.setAllContainerColors(colorSurface)
        // Drawing inside the activity's content view keeps the transform above sibling views
        // instead of being clipped by this fragment's bounds.
        d_transform.drawingViewId = android.R.id.content
        d_transform.fadeMode = MaterialContainerTransform.FADE_MODE_OUT
        d_transform.startElevation = 8f
        // The content crossfade finishes in the first 10% of the transform (30 ms of 300), while
        // scaling (next line) runs across the full duration.
        d_transform.fadeProgressThresholds = MaterialContainerTransform.ProgressThresholds(0f, 0.1f)
        d_transform.scaleProgressThresholds = MaterialContainerTransform.ProgressThresholds(0f, 1f)
        d_transform.interpolator = FastOutSlowInInterpolator()
        sharedElementEnterTransition = d_transform
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(2131558519, container, false)
        // Every required child view is looked up; the first missing one is reported by its id.
        var missingId = 2131361988
        val backButton = findChildViewById<AppCompatImageButton>(view, 2131361988)
        if (backButton != null) {
            missingId = 2131362139
            val clearButton = findChildViewById<AppCompatImageButton>(view, 2131362139)
            if (clearButton != null) {
                missingId = 2131362293
                // Some children are checked for presence only and are not stored in the binding.
                if (findChildViewById<TextView>(view, 2131362293) != null) {
                    missingId = 2131362294
                    if (findChildViewById<TextView>(view, 2131362294) != null) {
                        missingId = 2131362296
                        val firstLayout = findChildViewById<LinearLayout>(view, 2131362296)
                        if (firstLayout != null) {
                            missingId = 2131362411
                            if (findChildViewById<View>(view, 2131362411) != null) {
                                missingId = 2131362738
                                val firstText = findChildViewById<TextView>(view, 2131362738)
                                if (firstText != null) {
                                    missingId = 2131362739
                                    val secondText = findChildViewById<TextView>(view, 2131362739)
                                    if (secondText != null) {
                                        missingId = 2131362740
                                        val secondLayout = findChildViewById<LinearLayout>(view, 2131362740)
                                        if (secondLayout != null) {
                                            missingId = 2131362820
                                            if (findChildViewById<Guideline>(view, 2131362820) != null) {
                                                missingId = 2131362988
                                                val searchEditText = findChildViewById<EditText>(view, 2131362988)
                                                if (searchEditText != null) {
                                                    missingId = 2131362989
                                                    val progressIndicator =
                                                        findChildViewById<CircularProgressIndicator>(view, 2131362989)
                                                    if (progressIndicator != null) {
                                                        missingId = 2131362990
                                                        val recyclerView = findChildViewById<RecyclerView>(view, 2131362990)
                                                        if (recyclerView != null) {
                                                            // The root is cast to ConstraintLayout; a different
                                                            // root type in the layout would throw
                                                            // ClassCastException here.
                                                            binding = SearchBeatLibraryBinding(
                                                                view as ConstraintLayout,
                                                                backButton,
                                                                clearButton,
                                                                firstLayout,
                                                                firstText,
                                                                secondText,
                                                                secondLayout,
                                                                searchEditText,
                                                                progressIndicator,
                                                                recyclerView,
                                                            )
                                                            return binding!!.root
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
        // getResourceName turns the numeric id into its "package:type/name" form so the exception
        // names the missing view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        // Report an abandoned search once, unless the search was already completed.
        val viewModel = searchViewModel
        val reason = exitReason
        // abandonLogged is set before tracking, so the event fires at most once per view model,
        // even across several view recreations. A completed search suppresses it entirely.
        if (!viewModel.abandonLogged && !viewModel.searchCompleted) {
            viewModel.abandonLogged = true
            val query = viewModel.query.value
            val beats = viewModel.beats.value
            // The normalized form is used only for tier matching; the raw query is what gets
            // reported.
            val normalizedQuery = query.lowercase(Locale.ROOT).trim()
            // Tiers are computed only when there are both results and a typed query; toSet merges
            // tiers that several beats share.
            val tiers = if (beats.isNotEmpty() && query.isNotEmpty()) {
                val parsedQuery = BeatSearchViewModel.parseQuery(query)
                beats.flatMap { BeatSearchViewModel.matchTiers(it, normalizedQuery, parsedQuery) }.toSet()
            } else {
                emptySet()
            }
            val tiersPresent = if (tiers.isEmpty()) {
                ""
            } else {
                // Sorted with the TierFilterPredicate(3) comparator, so the order is stable. For
                // example, two distinct tiers become their lowercase names joined by a comma with
                // no spaces.
                tiers.sortedWith(TierFilterPredicate(3)).joinToString(",") { it.name.lowercase(Locale.ROOT) }
            }
            val params = mapOf(
                "search_surface" to "session_creation",
                "search_query" to query,
                "had_typed_query" to query.isNotEmpty(),
                "results_count" to beats.size,
                "tiers_present" to tiersPresent,
                "exit_reason" to reason,
            )
            // Sends six parameters; exit_reason carries whatever value exitReason held at this
            // point.
            viewModel.analytics.track("beat_search_abandoned", params)
        }
        // Cancel any in‑flight coroutines to prevent memory leaks.
        searchJob?.cancel()
        searchJob = null
        resultsJob?.cancel()
        resultsJob = null
        // Must run before binding is nulled, because hideKeyboard falls back to
        // binding!!.searchEditText.
        hideKeyboard()
        // Break the binding→adapter reference before the fragment is detached.
        binding!!.searchRecyclerView.adapter = null
        binding = null
        // The superclass is called last, after the fragment has finished using its views.
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Hold the enter transition until the view is about to be drawn.
        postponeEnterTransition()
        // doOnPreDraw fires once, after the first layout, so the transform measures the laid-out
        // views.
        view.doOnPreDraw { startPostponedEnterTransition() }

        // ── Adapter ──
        beatAdapter = BeatPickerAdapter(
            resourceManager,
            SessionPickerCallback(6, this),
        )
        // Read only once, so a subscription change while this screen is open is not reflected in
        // the adapter.
        beatAdapter.selectionEnabled = subscriptionRepository.hasActiveSubscription()
        val rv = binding!!.searchRecyclerView
        rv.adapter = beatAdapter
        rv.layoutManager = LinearLayoutManager(requireContext())
        // Tells RecyclerView that changes to its items do not change its own size, which lets it
        // skip a full relayout on item updates.
        rv.setHasFixedSize(true)

        // ── Input ──
        binding!!.searchEditText.addTextChangedListener(
            InputTextWatcher(1, this),
        )

        // ── Buttons ──
        binding!!.clearButton.setOnClickListener(
            SearchClickListener(this, 1)
        )
        binding!!.backButton.setOnClickListener(
            SearchClickListener(this, 0)
        )

        // ── Back gesture ──
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            NavigationCallback(4, this, false),
        )

        // All four coroutines run in the view lifecycle scope and are cancelled when the view is
        // destroyed. None of them is stored in searchJob or resultsJob here.
        viewLifecycleOwner.lifecycleScope.launch { SessionBeatSearchStarter(this@SessionBeatSearchFragment) }
        viewLifecycleOwner.lifecycleScope.launch { runSessionBeatSearchLifecycle() }
        viewLifecycleOwner.lifecycleScope.launch { SessionBeatSearchCollector2(this@SessionBeatSearchFragment)() }
        viewLifecycleOwner.lifecycleScope.launch { onViewCreated() }

        // Focus the search EditText and show the keyboard once the enter transition has run.
        binding!!.searchEditText.postDelayed({
            // The view may be destroyed before the 300 ms delay ends; the null check drops the
            // callback in that case.
            val editText = binding?.searchEditText ?: return@postDelayed
            editText.requestFocus()
            // Asks the window insets controller to show the IME for the focused edit text; this
            // works on both old and new API levels.
            WindowInsetsControllerCompat(requireActivity().window, editText).show(WindowInsetsCompat.Type.ime())
        }, 300L)
    }

    fun hideKeyboard() {
        // Prefers the activity's currently focused view for its window token. The fallback
        // dereferences binding, so this throws if nothing has focus after the binding is cleared.
        val view = (activity?.currentFocus ?: binding!!.searchEditText)
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
