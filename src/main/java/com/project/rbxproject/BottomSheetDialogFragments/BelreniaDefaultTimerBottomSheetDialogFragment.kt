/*
 * Shows a full-screen list of preset timer durations plus a Customize entry, backed by a
 * RecyclerView adapter. Choosing a preset posts it to the parent fragment manager as a
 * "setTimerDuration" result with customTimerSet false and closes the sheet. Choosing Customize
 * opens the hours-and-minutes sheet in duration mode and closes this one. The activity-scoped view
 * model's timerDuration is observed while the view exists, and both header buttons simply dismiss.
 */
package com.project.rbxproject.BottomSheetDialogFragments

import adapters.TimerOptionsAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bindings.TimerListBinding
import callbacks.TimerListeners
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.project.rbxproject.R
import dagger.hilt.android.AndroidEntryPoint
import observers.DurationObserver
import app.ui.callbacks.FunctionObserverAdapter
import app.viewmodel.BelreniaViewModel
import androidx.viewbinding.ViewBindings

@AndroidEntryPoint
class BelreniaDefaultTimerBottomSheetDialogFragment : Hilt_BelreniaDefaultTimerBottomSheetDialogFragment() {


    private var _binding: TimerListBinding? = null
    private val binding get() = _binding!!
    private val viewModel: BelreniaViewModel by activityViewModels()

    var listeners: TimerListeners? = null

    /** Keeps the opener's callback; the choice itself reaches it as the "setTimerDuration" result. */
    fun setTimerSelectedListener(listener: TimerListeners) {
        listeners = listener
    }
    private var timerAdapter: TimerOptionsAdapter? = null
    var isTimerSelected = false
    /**
     * The first entry is matched by exact string in the click handler to open the custom picker;
     * the others are sent unchanged as duration text, in the "<number> min" form that the custom
     * sheet parses.
     */
    private val timerOptions = listOf("Customize", "2 min", "3 min", "5 min", "7 min", "10 min", "15 min")

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Checks each required child in order and records its id in missingId first, so the
        // exception names the first one missing; the last view checked is not kept in the binding.
        val view = inflater.inflate(2131558484, container, false)
        var missingId = 2131362057
        if ((ViewBindings.findChildViewById<View>(view, 2131362057) as View?) != null) {
            missingId = 2131362097
            val closePagerButton = ViewBindings.findChildViewById<View>(view, 2131362097) as MaterialButton?
            if (closePagerButton != null) {
                missingId = 2131362924
                val default10MinutesTimerRecyclerView = ViewBindings.findChildViewById<View>(view, 2131362924) as RecyclerView?
                if (default10MinutesTimerRecyclerView != null) {
                    missingId = 2131363041
                    val tickPagerButton = ViewBindings.findChildViewById<View>(view, 2131363041) as MaterialButton?
                    if (tickPagerButton != null) {
                        missingId = 2131363250
                        if ((ViewBindings.findChildViewById<View>(view, 2131363250) as TextView?) != null) {
                            val layout = view as ConstraintLayout
                            _binding = TimerListBinding(layout, closePagerButton,
                                default10MinutesTimerRecyclerView, tickPagerButton, 1)
                            return layout
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * The adapter is detached from the RecyclerView before _binding is nulled, because binding
     * throws once _binding is null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (binding.default10MinutesTimerRecyclerView as RecyclerView).adapter = null
        timerAdapter = null
        _binding = null
    }

    /**
     * Expands the sheet on every start and throws if the container view is absent.
     */
    override fun onStart() {
        super.onStart()
        val behavior = BottomSheetBehavior.from(dialog?.findViewById<View>(
            R.id.design_bottom_sheet
        )!!)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?,
    ) {
        
        // The adapter's callback receives the tapped option's text.
        timerAdapter = TimerOptionsAdapter(
            timerOptions, requireContext()
        ) { selectedItem ->
            if (selectedItem == "Customize") {
                // The arguments use the literal keys the custom sheet reads in onCreate; it is
                // shown on parentFragmentManager, so it stays up after this sheet dismisses.
                val customBottomSheet = BelreniaAndSessionTimerBottomSheetDialogFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("is_creating_session", false)
                        putBoolean("isCreatingBelreniaTimerDuration", true)
                    }
                }
                customBottomSheet.show(parentFragmentManager, "BelreniaAndSessionTimerBottomSheetDialogFragment")
                dismiss()
            } else {
                // A preset such as "5 min" is sent as is, and customTimerSet false separates it
                // from the custom sheet's result under the same request key.
                val result = Bundle().apply {
                    putString("customDuration", selectedItem)
                    putBoolean("customTimerSet", false)
                }
                parentFragmentManager.setFragmentResult("setTimerDuration", result)
                dismiss()
            }
        }
        
        // Set up the RecyclerView
        (binding.default10MinutesTimerRecyclerView as RecyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = timerAdapter
        }

        // A snapshot of the current duration, defaulting to "2 min", is handed to the observer
        // with this fragment; the observer is bound to viewLifecycleOwner, so it stops with the
        // view.
        val currentDuration = viewModel.timerDuration.value ?: "2 min"
        viewModel.timerDuration.observe(viewLifecycleOwner, FunctionObserverAdapter(DurationObserver(this, 10,
            currentDuration
        ), 10))

        (binding.tickPagerButton as MaterialButton).setOnClickListener {
            dismiss()
        }

        (binding.closePagerButton as MaterialButton).setOnClickListener {
            dismiss()
        }
    }

    /**
     * A full-screen style, unlike the bottom-sheet theme of the custom picker.
     */
    override fun getTheme(): Int {
        return R.style.RestRadianceTheme_FullScreenDialog
    }
}
