/*
 * Shows an error bottom sheet whose icon and two texts depend on an integer error type passed in
 * the arguments. onCreateView inflates the layout and builds a MainScreenBinding by hand, checking
 * each required child in turn and failing with the name of the first one missing. onViewCreated
 * reads that binding to fill in the content for the error type. It also attaches
 * ErrorStateDismissClickListener instances indexed 0 and 1 to two of its views. The binding is
 * held only between onCreateView and onDestroyView.
 */
package com.project.rbxproject.BottomSheetDialogFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings

import app.sheets.ErrorStateDismissClickListener
import app.ui.binding.MainScreenBinding

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.project.rbxproject.R

class ErrorStateBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * ERROR_PLAY and ERROR_LOCATION each have their own icon and texts. Any other value, including
     * the default 0, gets the generic error content.
     */
    companion object {
        // Error type constants
        const val ERROR_PLAY = 1
        const val ERROR_LOCATION = 2
        private const val ARG_ERROR_TYPE = "ERROR_TYPE"
    }

    var binding: MainScreenBinding? = null
    var errorType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ThemeOverlay_BottomDialog)

        // getInt yields 0 when the key is absent, and the elvis covers a null arguments bundle. So
        // errorType is 0 unless a type was passed.
        errorType = arguments?.getInt(ARG_ERROR_TYPE) ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_error_state_bottomsheet, container, false)
        // Id of the first required view that could not be found
        var missingId = R.id.closeButton
        // missingId is advanced just before each lookup, so a null result leaves it naming that
        // view. For example, if closeButton is found but dismiss_button is not, missingId already
        // holds R.id.dismiss_button.
        val closeButton = ViewBindings.findChildViewById<ImageView>(view, R.id.closeButton)
        if (closeButton != null) {
            missingId = R.id.dismiss_button
            val dismissButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.dismiss_button)
            if (dismissButton != null) {
                missingId = R.id.error_icon
                val errorIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.error_icon)
                if (errorIcon != null) {
                    missingId = R.id.error_description
                    val descriptionText = ViewBindings.findChildViewById<TextView>(view, R.id.error_description)
                    if (descriptionText != null) {
                        missingId = R.id.beat_title
                        val titleText = ViewBindings.findChildViewById<TextView>(view, R.id.beat_title)
                        if (titleText != null) {
                            // The layout's root must be a FrameLayout, or this cast throws a
                            // ClassCastException.
                            val root = view as FrameLayout
                            binding = MainScreenBinding(
                                root,
                                closeButton,
                                dismissButton,
                                errorIcon,
                                descriptionText,
                                titleText,
                                9
                            )
                            return root
                        }
                    }
                }
            }
        }
        // This is reached only when a lookup failed. getResourceName turns the id into its
        // package-qualified resource name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {

        super.onDestroyView()
        // binding is cleared after super so the fragment keeps no reference to the destroyed
        // views.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {


        // Configure UI based on error type
        val currentBinding = binding!!
        // onCreateView either assigns binding or throws, so the double-bang holds here. Each cast
        // below has to match the view type passed into the binding there.
        when (errorType) {
            ERROR_PLAY -> {
                (currentBinding.button as ImageView).setImageResource(R.drawable.ic_play_off)
                (currentBinding.scrollCarousel as TextView).text = getString(R.string.error_message_8)
                (currentBinding.appLogoButton2 as TextView).text = getString(R.string.error_message_7)
            }
            ERROR_LOCATION -> {
                (currentBinding.button as ImageView).setImageResource(R.drawable.ic_error)
                (currentBinding.scrollCarousel as TextView).text = getString(R.string.error_message_6)
                (currentBinding.appLogoButton2 as TextView).text = getString(R.string.error_message_5)
            }
            else -> {
                (currentBinding.button as ImageView).setImageResource(R.drawable.ic_error)
                (currentBinding.scrollCarousel as TextView).text = getString(R.string.error_message_4)
                (currentBinding.appLogoButton2 as TextView).text = getString(R.string.error_message_3)
            }
        }

        // Setup dismiss buttons
        (binding!!.btnClassicMode as MaterialButton).setOnClickListener(ErrorStateDismissClickListener(this, 0))
        (binding!!.bottomView as ImageView).setOnClickListener(ErrorStateDismissClickListener(this, 1))
    }
}
