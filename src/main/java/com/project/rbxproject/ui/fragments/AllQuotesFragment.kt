/*
 * Shows a scrolling list of quotes and reports how far that list has scrolled. onViewCreated
 * chains four adapters into one ConcatAdapter: the daily quote, a section header, five shimmer
 * placeholder rows and the quote list. updateScrollOffset works out the top of row 0 in pixels and
 * adds headerOffset. It publishes the result to the activity-scoped VolumeViewModel. The view
 * binding and the app bar listener exist only between onCreateView and onDestroyView, and
 * onDestroyView unregisters the listener before dropping its references.
 */
package com.project.rbxproject.ui.fragments

import A3.DeferredViewAction

import app.quote.ui.QuoteAdapter
import app.quote.ui.ShimmerAdapter
import androidx.recyclerview.widget.ConcatAdapter
import app.nordeza.ui.NordezaCardBinder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ui.callbacks.AllQuotesAdapterCallback
import app.ui.callbacks.AllQuotesLifecycleLambda
import app.ui.callbacks.IndexSelectionListener
import app.ui.callbacks.InsightsQuoteDayBinder
import app.ui.callbacks.RecyclerScrollListener
import app.ui.callbacks.SectionHeaderBindingInflater
import app.ui.callbacks.ShimmerQuoteDayInflater
import app.nordeza.QuotesViewModel
import app.nordeza.VolumeViewModel
import androidx.core.view.OneShotPreDrawListener
import adapters.OptionAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.share.ShareHelper
import com.google.android.material.appbar.AppBarLayout
import com.project.rbxproject.R
import androidx.viewbinding.ViewBindings
import dagger.hilt.android.AndroidEntryPoint
import androidx.viewbinding.ViewBinding as ItemBinding
import app.ui.binding.AllQuotesItemBinding
import app.ui.binding.FrameListBinding
import app.ui.binding.HomeQuoteBinding
import app.ui.binding.QuoteItemBinding
import javax.inject.Inject
import androidx.fragment.app.activityViewModels
import app.analytics.AnalyticsTracker
import app.analytics.ClearOldQuoteImagesJob

@AndroidEntryPoint
class AllQuotesFragment : Hilt_AllQuotesFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. onViewCreated runs between these two
     * calls, so it can use !!. Other callers must treat the binding as nullable.
     */
    var binding: FrameListBinding? = null
    lateinit var dailyQuoteAdapter: OptionAdapter
    lateinit var sectionHeaderAdapter: OptionAdapter
    lateinit var quotesAdapter: QuoteAdapter
    /**
     * Five placeholder rows that sit between the section header and the quotes. The adapter is
     * created once per fragment, not once per view.
     */
    val spacerAdapter = ShimmerAdapter().apply { itemCount = 5 }

    @Inject
    lateinit var viewAdapterUtility: NordezaCardBinder

    @Inject
    lateinit var mixpanelWrapper: AnalyticsTracker

    val quotesViewModel: QuotesViewModel by activityViewModels()
    val scrollViewModel: VolumeViewModel by activityViewModels()

    /**
     * The last measured top of row 0, in pixels. It is null until row 0 has been laid out at least
     * once.
     */
    var savedScrollTop: Int? = null
    /**
     * The sum of dy since row 0 was last seen on screen. It resets to 0 whenever row 0 is visible.
     */
    var scrollOffsetAccumulated = 0

    /**
     * Added to the list top before publishing. The code here only reads it.
     */
    var headerOffset = 0

    /**
     * Kept so that onDestroyView can remove this same listener instance from the app bar.
     */
    var offsetChangedListener: IndexSelectionListener? = null
    var appBarLayout: AppBarLayout? = null


    /**
     * -------------------------------
     * Quote Card Actions
     * -------------------------------
     */

    fun shareQuote(viewHolder: ItemBinding) {
        mixpanelWrapper.trackEvent("quote_shared")
        // A null quote or author text becomes an empty string. Any other binding type returns
        // before anything is shared.
        val (quote, author) = when (viewHolder) {
            is AllQuotesItemBinding -> viewHolder.quoteText.text?.toString().orEmpty() to (viewHolder.authorText.text?.toString() ?: "")
            is HomeQuoteBinding -> viewHolder.quoteText.text?.toString().orEmpty() to (viewHolder.authorText.text?.toString() ?: "")
            is QuoteItemBinding -> viewHolder.quoteText.text?.toString().orEmpty() to (viewHolder.authorText.text?.toString() ?: "")
            else -> return
        }
        ShareHelper.shareText(quote, author, this)
    }

    /**
     * -------------------------------
     * Scroll Offset Tracking
     * -------------------------------
     */
    fun updateScrollOffset(dy: Int) {
        // guard binding not null
        val b = binding ?: return

        // we only act when the pager's first page is active (index 0)
        val pager = parentFragment?.view?.findViewById<ViewPager2>(R.id.main_view_pager)
        // If the pager cannot be found, tracking goes ahead as if page 0 were showing.
        if (pager != null && pager.currentItem != 0) return

        val recycler = b.recyclerView
        val layoutManager = recycler.layoutManager as? LinearLayoutManager ?: return
        // Returns null once row 0 has scrolled out of the laid-out range.
        val firstView = layoutManager.findViewByPosition(0)

        // While row 0 is visible, its real top replaces the estimate and restarts the sum.
        val topPx = if (firstView != null) {
            val top = firstView.top
            savedScrollTop = top
            scrollOffsetAccumulated = 0
            top
        } else {
            // For example, if the saved top is -40 and dy values of 30 and 50 arrive, the sum is
            // 80 and topPx is -120. With no saved top, the list height is negated and used
            // instead.
            scrollOffsetAccumulated += dy
            savedScrollTop?.let { it - scrollOffsetAccumulated } ?: -recycler.height
        }

        // For example, a topPx of -120 with a headerOffset of 20 gives -100, which is published as
        // -100f.
        val combined = topPx + headerOffset
        scrollViewModel.scrollOffset.value = combined.toFloat()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val rootView = inflater.inflate(R.layout.frame_list, container, false)
        // Fails fast and names the missing ID if the layout has no main RecyclerView.
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.mainRecyclerView)
        if (recyclerView == null) {
            val resourceName = rootView.resources.getResourceName(R.id.mainRecyclerView)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        // The root is cast to FrameLayout, so a layout with any other root type throws here.
        binding = FrameListBinding(rootView as FrameLayout, recyclerView, 0)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Remove offset listener first
        offsetChangedListener?.let { listener ->
            appBarLayout?.removeOnOffsetChangedListener(listener)
        }
        offsetChangedListener = null
        appBarLayout = null
        binding = null
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The daily quote callback is built with index 0 and the quote list callback with index 1.
        dailyQuoteAdapter = OptionAdapter(
            AllQuotesAdapterCallback(this, 0),
            AllQuotesItemBinding::inflate,
            ShimmerQuoteDayInflater
        )
        // The section header binds nothing when a row is bound.
        sectionHeaderAdapter = OptionAdapter(
            { _: ItemBinding, _: Any -> },
            SectionHeaderBindingInflater,
            null
        )
        quotesAdapter = QuoteAdapter(
            AllQuotesAdapterCallback(this, 1),
            { b -> shareQuote(b) },
            viewAdapterUtility
        )

        // The order of these adapters sets the row order, so row 0 in updateScrollOffset is the
        // first row of this chain.
        val ccListAdapter = ConcatAdapter(
            ConcatAdapter.Config.DEFAULT,
            dailyQuoteAdapter,
            sectionHeaderAdapter,
            spacerAdapter,
            quotesAdapter,
        )
        binding!!.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = ccListAdapter
        }

        val recyclerView = binding!!.recyclerView
        recyclerView.addOnScrollListener(RecyclerScrollListener(0, this))

        // The app bar is looked up in the parent fragment's view. If it is missing, no listener is
        // registered and onDestroyView has nothing to remove.
        val appBar = parentFragment?.view?.findViewById<AppBarLayout>(R.id.appBarLayout)
        if (appBar != null) {
            appBarLayout = appBar
            val listener = IndexSelectionListener(0, this)
            appBar.addOnOffsetChangedListener(listener)
            offsetChangedListener = listener
        }

        // The action runs once, just before the next draw of the list.
        OneShotPreDrawListener.add(recyclerView, DeferredViewAction(recyclerView, this, 6))

        viewLifecycleOwner.lifecycleScope.launch(block = AllQuotesLifecycleLambda(this))

        // Launched on IO only while a context is available. Because it uses the view lifecycle
        // scope, it is cancelled when the view is destroyed.
        context?.applicationContext?.let { appContext ->
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO, block = ClearOldQuoteImagesJob(appContext))
        }
    }
}
