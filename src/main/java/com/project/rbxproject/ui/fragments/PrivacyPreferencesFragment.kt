/*
 * Builds and drives the privacy preferences screen for ad tracking consent. onCreateView inflates
 * the layout and fills the binding, and onViewCreated resolves the shown consent text, fills the
 * labels and registers the click listeners. applySnapshot then copies a PrivacyPreferencesPaint
 * into the switchState and switchPaintMode fields and the two switches. shownText must be resolved
 * before applySnapshot runs, and binding is null whenever no view exists, so every view access
 * goes through binding?.
 */
package com.project.rbxproject.ui.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings

import com.bumptech.glide.c_2
import com.google.android.material.button.MaterialButton

import com.project.rbxproject.R

import app.consent.AdMode
import app.consent.ConsentLine
import app.consent.ConsentTextManager
import app.consent.ConsentTextShown
import app.consent.AdTrackingController
import app.consent.AdTrackingPurposes
import app.consent.BuiltInText
import app.consent.PrivacyPreferencesPaint

import app.ui.binding.ControlsBinding

import app.ui.callbacks.PrivacyPreferencesCheckListener
import app.ui.callbacks.PrivacyPreferencesClickListener
import app.ui.callbacks.PrivacyPreferencesLifecycleJob

import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

import kotlinx.coroutines.launch

// Shows the privacy preferences with the ad tracking consent switches.
@AndroidEntryPoint
class PrivacyPreferencesFragment : Hilt_PrivacyPreferencesFragment() 
{
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View 
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(2131558517, container, false)
        // Binds the required child views; the id of the first missing one is reported.
        val missingId = run {
            val titleView = ViewBindings.findChildViewById<TextView>(view, 2131361953) ?: return@run 2131361953
            val iconButton = ViewBindings.findChildViewById<AppCompatImageButton>(view, 2131361991) ?: return@run 2131361991
            val labelOne = ViewBindings.findChildViewById<TextView>(view, 2131362156) ?: return@run 2131362156
            val labelTwo = ViewBindings.findChildViewById<TextView>(view, 2131362372) ?: return@run 2131362372
            val labelThree = ViewBindings.findChildViewById<TextView>(view, 2131362394) ?: return@run 2131362394
            val labelFour = ViewBindings.findChildViewById<TextView>(view, 2131362503) ?: return@run 2131362503
            val containerLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131362564) ?: return@run 2131362564
            val labelFive = ViewBindings.findChildViewById<TextView>(view, 2131362635) ?: return@run 2131362635
            val toggleOne = ViewBindings.findChildViewById<SwitchCompat>(view, 2131362636) ?: return@run 2131362636
            val labelSix = ViewBindings.findChildViewById<TextView>(view, 2131362642) ?: return@run 2131362642
            val labelSeven = ViewBindings.findChildViewById<TextView>(view, 2131362844) ?: return@run 2131362844
            val toggleTwo = ViewBindings.findChildViewById<SwitchCompat>(view, 2131362845) ?: return@run 2131362845
            // This view and the one checked further down must exist, but neither is kept in the
            // binding.
            ViewBindings.findChildViewById<LinearLayout>(view, 2131362872) ?: return@run 2131362872
            val labelEight = ViewBindings.findChildViewById<TextView>(view, 2131362887) ?: return@run 2131362887
            val actionButton = ViewBindings.findChildViewById<MaterialButton>(view, 2131362926) ?: return@run 2131362926
            ViewBindings.findChildViewById<TextView>(view, 2131363251) ?: return@run 2131363251
            // The cast assumes the layout's root is a LinearLayout; any other root type throws
            // ClassCastException.
            val root = view as LinearLayout
            binding = ControlsBinding(root, titleView, iconButton, labelOne, labelTwo, labelThree, labelFour,
                containerLayout, labelFive, toggleOne, labelSix, labelSeven, toggleTwo, labelEight, actionButton)
            // run is inline, so this returns from onCreateView itself; the code after the block
            // runs only when a lookup failed.
            return root
        }
        // getResourceName turns the missing id into its full resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() 
    {
        // Clearing the binding keeps no references to the destroyed views; later binding?. calls
        // then do nothing until a new view exists.
        this.binding = null
        super.onDestroyView()
    }

    /**
     * Holds the bound views between onCreateView and onDestroyView and is null outside that span.
     */
    var binding: ControlsBinding? = null
    /**
     * Set in onViewCreated and read by applySnapshot, so that assignment must come first.
     */
    lateinit var shownText: ConsentTextShown
    /**
     * Both fields keep these defaults until the first applySnapshot call replaces them.
     */
    var switchState = AdTrackingPurposes.GRANTED_NONE
    var switchPaintMode = AdMode.TRACK

    @Inject lateinit var adTrackingManager: AdTrackingController

    override fun onSaveInstanceState(outState: android.os.Bundle) {
        super.onSaveInstanceState(outState)
        // State can be saved before onViewCreated has run, so the save happens only once shownText
        // exists.
        if (::shownText.isInitialized) {
            ConsentTextManager.saveShownText(outState, shownText)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) 
    {
        // The shown text is restored from the saved state, so it stays the same when the fragment is recreated.
        shownText = ConsentTextManager.resolveShownText(requireContext(), savedInstanceState)
        
        binding?.let {
            // True whenever the shown text's builtInText is anything other than the one
            // BuiltInText value compared here.
            val isMappedConsentText = shownText.builtInText != BuiltInText.OCT_22_TRANSLATED
            
            // For that one value, only secondText is set, from a format string; every other label
            // keeps its layout text.
            if(!isMappedConsentText) {
                it.secondText.text = getString(R.string.consent_label_one_mapped, getString(R.string.consent_opted_dropdown))
            } else {
                // Every label, switch text and button text is taken from shownText by its
                // ConsentLine key; the three link lines are also underlined.
                val c = requireContext()
                (it.firstView as TextView).text = c_2.f0(shownText, c, ConsentLine.BODY)
                (it.thirdView as SwitchCompat).text = c_2.f0(shownText, c, ConsentLine.MEASUREMENT_SWITCH)
                (it.secondView as TextView).text = c_2.f0(shownText, c, ConsentLine.MEASUREMENT_LINE)
                (it.sixthView as SwitchCompat).text = c_2.f0(shownText, c, ConsentLine.PERSONALIZATION_SWITCH)
                (it.fifthView as TextView).text = c_2.f0(shownText, c, ConsentLine.PERSONALIZATION_LINE)
                (it.seventhView as TextView).text = underlineText(c_2.f0(shownText, c, ConsentLine.PRIVACY_POLICY_LINK))
                it.fourthText.text = underlineText(c_2.f0(shownText, c, ConsentLine.GOOGLE_PARTNER_LINK))
                (it.fourthView as TextView).text = underlineText(c_2.f0(shownText, c, ConsentLine.META_LINK))
                (it.eighthView as MaterialButton).text = c_2.f0(shownText, c, ConsentLine.REJECT_BUTTON)
                // This branch shows the constraint layout and hides three texts, so this layout
                // differs from the other branch's.
                it.constraintLayout.visibility = View.VISIBLE
                it.secondText.visibility = View.GONE
                it.firstText.visibility = View.GONE
                it.thirdText.visibility = View.GONE
            }
        }
        // This fills the switches from the controller's current snapshot before any listener is
        // registered.
        applySnapshot(adTrackingManager.currentSnapshot())
        // The job runs in the view's lifecycle scope, so it is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch { this@PrivacyPreferencesFragment.PrivacyPreferencesLifecycleJob() }
        // Each clickable view gets a listener with its own index from 0 to 4, which
        // PrivacyPreferencesClickListener receives with the fragment.
        binding?.imageView?.setOnClickListener(PrivacyPreferencesClickListener(this, 0))
        binding?.eighthView?.setOnClickListener(PrivacyPreferencesClickListener(this, 1))
        binding?.seventhView?.setOnClickListener(PrivacyPreferencesClickListener(this, 2))
        binding?.fourthText?.setOnClickListener(PrivacyPreferencesClickListener(this, 3))
        binding?.fourthView?.setOnClickListener(PrivacyPreferencesClickListener(this, 4))
    }

    /**
     * Both listeners are created once with the fragment, so applySwitchState reattaches the same
     * instances each time. The first switch gets index 1, the second index 0.
     */
    val firstSwitchListener = PrivacyPreferencesCheckListener(this, 1)
    val secondSwitchListener = PrivacyPreferencesCheckListener(this, 0)
    
    /**
     * Sets both switches from the purposes without telling their listeners. For example,
     * adMeasurement true and adPersonalization false leave the first switch checked and the second
     * unchecked, and neither listener is called.
     */
    fun applySwitchState(purposes: AdTrackingPurposes) 
    {
        binding?.let {
            val firstSwitch = it.thirdView as SwitchCompat
            val secondSwitch = it.sixthView as SwitchCompat

            // Suppress listeners during programmatic state sync.
            firstSwitch.setOnCheckedChangeListener(null)
            secondSwitch.setOnCheckedChangeListener(null)

            firstSwitch.isChecked = purposes.adMeasurement
            secondSwitch.isChecked = purposes.adPersonalization

            // Reattach listeners once state matches the UI.
            firstSwitch.setOnCheckedChangeListener(firstSwitchListener)
            secondSwitch.setOnCheckedChangeListener(secondSwitchListener)
        }
    }

    /**
     * Both fields are stored before the UI is touched. firstView shows only when builtInText
     * differs from the compared value and the mode is ASK. With mode TRACK it is GONE whatever the
     * text.
     */
    fun applySnapshot(paint: PrivacyPreferencesPaint) 
    {
        switchState = paint.switches
        val purposes = switchState
        switchPaintMode = paint.decidedUnderMode
        val mode = switchPaintMode

        applySwitchState(purposes)
        val mapped = shownText.builtInText != BuiltInText.OCT_22_TRANSLATED && mode == AdMode.ASK
        binding?.firstView?.visibility = if (mapped) View.VISIBLE else View.GONE
    }

    /**
     * An ACTION_VIEW intent with no activity to handle it throws ActivityNotFoundException, which
     * shows a short toast instead of crashing.
     */
    fun openUrl(url: String) 
    {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(requireContext(), getString(R.string.no_browser_app_message), Toast.LENGTH_SHORT).show()
        }
    }

    companion object 
    {
        // Underline string
        fun underlineText(string: String): SpannableString =
            SpannableString(string).apply {
                // The span covers indices 0 to length with no flags, so every character is
                // underlined. An empty string gets a span of zero length.
                setSpan(UnderlineSpan(), 0, length , 0)
            }
    }
}
