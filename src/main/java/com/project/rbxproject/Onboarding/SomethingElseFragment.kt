/*
 * Shows the something-else onboarding screen, which has a free-text input. onCreateView inflates
 * the layout and checks each required child, then either builds a DynamicViewBinding or throws,
 * naming the first view that is missing. onViewCreated resets hasSubmitted, logs the view event
 * and sets the text of convertActionButton from OnboardingCopy. It configures convertResultView
 * with a Done action and a SomethingElseTextWatcher limited by the comment_max_characters integer.
 * Finally it attaches a SomethingElseClickListener, each with its own integer, to three views.
 */
package com.project.rbxproject.Onboarding

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics.AnalyticsTracker
import app.copy.OnboardingCopy
import app.onboarding2.OnboardingSoundBed
import app.onboarding2.SomethingElseClickListener
import app.onboarding2.SomethingElseTextWatcher
import app.ui.binding.DynamicViewBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.mackhartley.roundedprogressbar.RoundedProgressBar
import com.project.rbxproject.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class SomethingElseFragment : Hilt_SomethingElseFragment() {

    @Inject
    lateinit var mixpanelWrapper: AnalyticsTracker

    /**
     * lateinit: reading it before onCreateView finishes throws
     * UninitializedPropertyAccessException. It stays set after onDestroyView, and the next
     * onCreateView replaces it.
     */
    lateinit var binding: DynamicViewBinding

    /**
     * Reset to false each time the view is created.
     */
    var hasSubmitted: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558524, group, false)
        // Each required view is looked up in turn; the first missing one is reported by name.
        var missingId = 2131361990
        // A failed lookup exits through return@run with missingId naming that view; the function
        // returns the layout from inside the block only when all seven lookups succeed.
        run {
            val iconView = ViewBindings.findChildViewById<android.view.View>(view, 2131361990) as ImageView? ?: return@run
            missingId = 2131362171
            val primaryButton = ViewBindings.findChildViewById<android.view.View>(view, 2131362171) as MaterialButton? ?: return@run
            missingId = 2131362280
            val inputField = ViewBindings.findChildViewById<android.view.View>(view, 2131362280) as EditText? ?: return@run
            missingId = 2131362547
            val infoText = ViewBindings.findChildViewById<android.view.View>(view, 2131362547) as TextView? ?: return@run
            missingId = 2131362898
            // The progress bar is only checked for presence and not kept; a child of the wrong
            // type makes the cast throw ClassCastException instead.
            ViewBindings.findChildViewById<android.view.View>(view, 2131362898) as RoundedProgressBar? ?: return@run
            missingId = 2131363074
            val secondaryButton = ViewBindings.findChildViewById<android.view.View>(view, 2131363074) as Button? ?: return@run
            missingId = 2131363251
            val titleText = ViewBindings.findChildViewById<android.view.View>(view, 2131363251) as TextView? ?: return@run
            val layout = view as ConstraintLayout
            // Built only after every lookup has passed, so the binding never holds a null view.
            binding = DynamicViewBinding(
                layout, iconView, primaryButton, inputField, infoText, secondaryButton, titleText
            )
            return layout
        }
        // getResourceName gives the package:type/name form of the missing ID for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // Cleared before anything else, so a rebuilt view starts out unsubmitted.
        hasSubmitted = false
        mixpanelWrapper.trackEvent("ob_something_else_view")
        (binding.convertActionButton as TextView).setText(OnboardingCopy.get("ob_benefits_title"))
        OnboardingCopy.recordExposure("something_else")
        OnboardingSoundBed.trackScreen("something_else")
        // The character limit comes from an integer resource and is passed to the watcher together
        // with this fragment.
        val maxChars = resources.getInteger(R.integer.comment_max_characters)
        (binding.convertResultView as EditText).setImeOptions(EditorInfo.IME_ACTION_DONE)
        (binding.convertResultView as EditText).setRawInputType(InputType.TYPE_CLASS_TEXT)
        // Above, setRawInputType changes only the input type reported to the keyboard, leaving the
        // field's other settings from the layout in place.
        val watcher = SomethingElseTextWatcher(this, maxChars)
        (binding.convertResultView as EditText).addTextChangedListener(watcher)
        (binding.convertPreviewStub as MaterialButton).setOnClickListener(SomethingElseClickListener(this, 2))
        // The three click targets share one listener class, told apart by the integers 0, 1 and 2.
        binding.convertPreviewCard.setOnClickListener(SomethingElseClickListener(this, 0))
        (binding.convertSourceView as Button).setOnClickListener(SomethingElseClickListener(this, 1))
    }
}
