/*
 * Displays the quotes from the activity-scoped QuotesViewModel's likedQuotes flow in a vertical
 * RecyclerView. onCreateView requires only the list view and wraps it in a FrameListBinding.
 * onViewCreated builds a QuoteAdapter from two callbacks and the injected card binder, wraps it in
 * a ConcatAdapter and submits each emitted list to it. It also starts ClearOldQuoteImagesJob on
 * the IO dispatcher.
 */
package com.project.rbxproject.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.quote.ui.QuoteShareCallback
import app.quote.ui.QuoteAdapter
import app.analytics.AnalyticsTracker
import app.analytics.ClearOldQuoteImagesJob
import app.ui.binding.FrameListBinding
import app.nordeza.ui.NordezaCardBinder
import app.ui.callbacks.SessionPickerCallback
import app.nordeza.QuotesViewModel

@AndroidEntryPoint
class LikedQuotesFragment : Hilt_LikedQuotesFragment() {
    private var binding: FrameListBinding? = null
    /**
     * Activity-scoped, so the liked-quotes state is shared with other fragments of the same
     * activity.
     */
    val viewModel: QuotesViewModel by activityViewModels()

    @Inject lateinit var mixpanelWrapper: AnalyticsTracker
    @Inject lateinit var viewAdapterUtility: NordezaCardBinder
    /**
     * Assigned in onViewCreated; any read before that throws UninitializedPropertyAccessException.
     */
    lateinit var quotesAdapter: QuoteAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558504, container, false)
        // The RecyclerView is the only required child; if it is absent, its resource name goes
        // into the exception.
        val list = ViewBindings.findChildViewById<RecyclerView>(view, 2131362603)
        if (list == null) {
            val resourceName = view.resources.getResourceName(2131362603)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        // The layout root must be a FrameLayout, or this cast throws.
        val root = view as FrameLayout
        binding = FrameListBinding(root, list, 2)
        return root
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val callback = SessionPickerCallback(3, this)
        // The lambda returns mixpanelWrapper each time it is invoked instead of capturing the
        // tracker when the callback is built.
        val switchCallback = QuoteShareCallback(this) { mixpanelWrapper }

        quotesAdapter = QuoteAdapter(
            callback,
            switchCallback,
            viewAdapterUtility
        )

        // Built with the default config and holding only quotesAdapter.
        val concatAdapter = ConcatAdapter(ConcatAdapter.Config.Builder().build(), quotesAdapter)

        binding!!.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = concatAdapter
        }

        // Each emitted list replaces the adapter's contents through submitList. Collection stops
        // when the view lifecycle ends.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.likedQuotes.collect { quotes ->
                quotesAdapter.submitList(quotes)
            }
        }

        // When the fragment has no context, the cleanup job is not started. When it is started, it
        // runs on Dispatchers.IO with the application context and is still cancelled with the view
        // lifecycle scope.
        context?.applicationContext?.let { appContext ->
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO, block = ClearOldQuoteImagesJob(appContext))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so the fragment keeps no reference to the destroyed list view.
        binding = null
    }
}
