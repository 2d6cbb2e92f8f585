/*
 * Shows an ad-tracking consent question as a bottom sheet that cannot be swiped away or closed by
 * touching outside, and hands the user's answer to AdTrackingController. onCreateView binds the
 * layout's views into a SettingsBinding, and onViewCreated then takes one of two paths: it either
 * marks a recreated sheet that is no longer due so onResume closes it, or it fills in texts, wires
 * click listeners and the Back callback, and restores the Customize section. The flags
 * customizeOpen and answered drive updateSheetState, which decides whether Back is intercepted and
 * whether the sheet may be cancelled. onDismiss reads those flags, together with dismissed and
 * viewDestroyed, to tell a close by the app apart from an answer, a Back press or a view teardown.
 */
package com.project.rbxproject.Onboarding

import app.analytics.AnalyticsTracker
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.bumptech.glide.c_2
import com.google.android.material.button.MaterialButton
import app.consent.AdTrackingController
import app.consent.AdTrackingHelper
import app.consent.AdMode as AdTrackingMode
import app.consent.AdTrackingPurposes
import app.consent.AppsFlyerResultTracker
import app.consent.BlockReason
import app.consent.BuiltInText
import app.consent.ConsentChoice
import app.consent.ConsentLine
import app.consent.ConsentTextManager
import app.consent.ConsentTextShown
import app.consent.DoNotTrack
import app.consent.ConsentSheet
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.ui.binding.SettingsBinding
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber
import navigation.NavigationCallback
import app.onboarding2.AdConsentClickListener
import androidx.viewbinding.ViewBindings

/** The consent sheet's views in the shared SettingsBinding (its first layout), by the names the sheet uses. */
internal val SettingsBinding.acceptAllButton get() = firstButton
/**
 * Each property only renames a SettingsBinding member, so reading one costs nothing and returns
 * whatever the binding currently holds.
 */
internal val SettingsBinding.legacyFooter get() = firstText
internal val SettingsBinding.legacyCaption get() = secondText
internal val SettingsBinding.legacyBody get() = thirdText
internal val SettingsBinding.consentBody get() = fourthText
internal val SettingsBinding.consentScroll get() = scrollView
/**
 * The casts here and below throw ClassCastException if the bound view is not of the named type;
 * they are not checked first.
 */
internal val SettingsBinding.customizeButton get() = fourthSection as Button
internal val SettingsBinding.customizeMetaLink get() = fifthText
internal val SettingsBinding.customizeSection get() = firstSection as LinearLayout
/**
 * listContainer and customizeSection are the same view under two names, so a change to one is a
 * change to the other.
 */
internal val SettingsBinding.listContainer get() = customizeSection
internal val SettingsBinding.googlePartnerLink get() = sixthText
internal val SettingsBinding.measurementLine get() = seventhText
internal val SettingsBinding.measurementSwitch get() = extraView as SwitchCompat
/**
 * switchThree is only another name for measurementSwitch.
 */
internal val SettingsBinding.switchThree get() = measurementSwitch
internal val SettingsBinding.metaPartnerLink get() = eighthText
internal val SettingsBinding.legacyNote get() = ninthText
internal val SettingsBinding.personalizationLine get() = tenthText
internal val SettingsBinding.personalizationSwitch get() = fifthSection as SwitchCompat
/**
 * switchTwo is only another name for personalizationSwitch.
 */
internal val SettingsBinding.switchTwo get() = personalizationSwitch
internal val SettingsBinding.privacyPolicyLink get() = secondSection as TextView
internal val SettingsBinding.rejectButton get() = secondButton
internal val SettingsBinding.saveButton get() = thirdButton
internal val SettingsBinding.consentTitle get() = thirdSection as TextView

/**
 * Hilt injects the three lateinit services before they are used. All view access goes through
 * binding, which is non-null only between onCreateView and onDestroyView.
 */
class AdConsentFragment : Hilt_AdConsentFragment() {

    companion object {
        /**
         * Covers the whole current text, from 0 to its length, with one underline span and flags
         * 0. It must run after the text is set, because a later setText replaces the spanned text.
         * Empty text gets a zero-length span.
         */
        fun underlineText(view: TextView) {
            view.text = SpannableString(view.text).apply {
                setSpan(UnderlineSpan(), 0, length, 0)
            }
        }

        /**
         * Does nothing when there is no view, when Customize is closed, or when no child of the
         * section is visible.
         */
        fun scrollToCustomize(fragment: AdConsentFragment) {
            val binding = fragment.binding ?: return
            if (!fragment.customizeOpen) return

            val scrollView = binding.consentScroll
            val listContainer = binding.customizeSection
            val visibleChild = listContainer.children.lastOrNull { it.visibility == View.VISIBLE }
                ?: return

            // The last visible child's bottom is relative to the container, so the container's top
            // is added, plus the fading edge so the end is not faded. Example: top 400, child
            // bottom 600, edge 20 gives 1020; with a 700 px high scroll view maxScroll is 320.
            val contentHeight =
                listContainer.top + visibleChild.bottom + scrollView.verticalFadingEdgeLength
            val maxScroll = contentHeight - scrollView.height
            // Already scrolled at least that far, so there is nothing to reveal.
            if (maxScroll <= scrollView.scrollY) return

            // Never scrolls past the section's top. Continuing the example, min(320, 400) is 320,
            // and from scrollY 100 the scroll moves by 220.
            val targetScroll = minOf(maxScroll, listContainer.top)
            // The horizontal delta brings scrollX back to 0 while the vertical one reaches
            // targetScroll.
            scrollView.smoothScrollBy(
                0 - scrollView.scrollX,
                targetScroll - scrollView.scrollY
            )
        }

        /**
         * Makes the view appear at targetTopPx and slide back to its laid-out top over 250 ms,
         * then runs action. Example: top 300 and target 100 give dy -200, so the view starts 200
         * px higher and moves down.
         */
        fun animateViewToTop(
            fragment: AdConsentFragment,
            view: View,
            targetTopPx: Int,
            action: () -> Unit
        ) {
            val dy = targetTopPx - view.top
            // With no distance to cover, action runs at once and synchronously, with no animation.
            if (dy == 0) {
                action()
                return
            }

            // The offset is set before the animation starts, so the first frame already shows the
            // view at the target position.
            view.translationY = dy.toFloat()
            view.animate()
                .translationY(0f)
                .setDuration(250L)
                .withEndAction { action() }
                .start()
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; methods that use binding!! assume a live
     * view.
     */
    var binding: SettingsBinding? = null
    /**
     * Guards recordAnswer against a second answer and tells onDismiss that the close was an
     * answer.
     */
    var answered = false
    /**
     * Saved in onSaveInstanceState and read back in onViewCreated; updateSheetState must run after
     * it changes.
     */
    var customizeOpen = false
    /**
     * Set when a recreated sheet is no longer due and consumed once in onResume.
     */
    var closeOnRestore = false
    /**
     * Set by onCancel and by the close on restore, so onDismiss treats those closes as handled.
     */
    var dismissed = false
    /**
     * Set before super.onDestroyView so onDismiss, run during that teardown, can see it.
     */
    var viewDestroyed = false
    /**
     * Assigned in onViewCreated only on the path that shows the sheet, which is why
     * onSaveInstanceState checks isInitialized.
     */
    lateinit var shownText: ConsentTextShown

    @Inject
    lateinit var adTrackingManager: AdTrackingController

    @Inject
    lateinit var mixpanelWrapper: AnalyticsTracker

    @Inject
    lateinit var adTrackingAnalytics: AppsFlyerResultTracker

    /**
     * updateSheetState alone enables or disables this callback; onViewCreated registers it against
     * the view lifecycle, so it is removed with the view.
     */
    val onBackPressedCallback = NavigationCallback(7, this)

    /**
     * Only ActivityNotFoundException, raised when no app handles the intent, is caught; it shows a
     * short toast, and any other exception propagates.
     */
    fun openUrl(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(requireContext(), getString(2132018082), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style is in place before onCreateDialog builds the dialog.
        setStyle(STYLE_NORMAL, 2132082688)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false: the container only supplies layout parameters and the dialog
        // attaches the view itself.
        val inflate = inflater.inflate(
            2131558474,
            container,
            false
        )

        // i always holds the ID of the lookup last tried, so when a lookup fails the exception
        // below names exactly that view.
        var i = 2131361813
        val acceptAllButton = ViewBindings.findChildViewById<MaterialButton>(inflate, i)
        if (acceptAllButton != null) {
            i = 2131361814
            val legacyFooter = ViewBindings.findChildViewById<TextView>(inflate, i)
            if (legacyFooter != null) {
                i = 2131361953
                val legacyCaption = ViewBindings.findChildViewById<TextView>(inflate, i)
                if (legacyCaption != null) {
                    i = 2131362044
                    val legacyBody = ViewBindings.findChildViewById<TextView>(inflate, i)
                    if (legacyBody != null) {
                        i = 2131362156
                        val consentBody = ViewBindings.findChildViewById<TextView>(inflate, i)
                        if (consentBody != null) {
                            i = 2131362161
                            // This view, and the two checked the same way further down, are
                            // required to exist but are not passed to the binding.
                            if (ViewBindings.findChildViewById<LinearLayout>(inflate, i) != null) {
                                i = 2131362162
                                if (ViewBindings.findChildViewById<ConstraintLayout>(inflate, i) != null) {
                                    i = 2131362163
                                    val consentScroll =
                                        ViewBindings.findChildViewById<NestedScrollView>(inflate, i)
                                    if (consentScroll != null) {
                                        i = 2131362199
                                        val customizeButton =
                                            ViewBindings.findChildViewById<Button>(inflate, i)
                                        if (customizeButton != null) {
                                            i = 2131362200
                                            val customizeMetaLink =
                                                ViewBindings.findChildViewById<TextView>(inflate, i)
                                            if (customizeMetaLink != null) {
                                                i = 2131362201
                                                val customizeSection =
                                                    ViewBindings.findChildViewById<LinearLayout>(inflate, i)
                                                if (customizeSection != null) {
                                                    i = 2131362394
                                                    val googlePartnerLink =
                                                        ViewBindings.findChildViewById<TextView>(inflate, i)
                                                    if (googlePartnerLink != null) {
                                                        i = 2131362565
                                                        if (ViewBindings.findChildViewById<Flow>(inflate, i) != null) {
                                                            i = 2131362635
                                                            val measurementLine =
                                                                ViewBindings.findChildViewById<TextView>(inflate, i)
                                                            if (measurementLine != null) {
                                                                i = 2131362636
                                                                val measurementSwitch =
                                                                    ViewBindings.findChildViewById<SwitchCompat>(
                                                                        inflate,
                                                                        i
                                                                    )
                                                                if (measurementSwitch != null) {
                                                                    i = 2131362642
                                                                    val metaPartnerLink =
                                                                        ViewBindings.findChildViewById<TextView>(
                                                                            inflate,
                                                                            i
                                                                        )
                                                                    if (metaPartnerLink != null) {
                                                                        i = 2131362744
                                                                        val legacyNote =
                                                                            ViewBindings.findChildViewById<TextView>(
                                                                                inflate,
                                                                                i
                                                                            )
                                                                        if (legacyNote != null) {
                                                                            i = 2131362844
                                                                            val personalizationLine =
                                                                                ViewBindings.findChildViewById<TextView>(
                                                                                    inflate,
                                                                                    i
                                                                                )
                                                                            if (personalizationLine != null) {
                                                                                i = 2131362845
                                                                                val personalizationSwitch =
                                                                                    ViewBindings.findChildViewById<SwitchCompat>(
                                                                                        inflate,
                                                                                        i
                                                                                    )
                                                                                if (personalizationSwitch != null) {
                                                                                    i = 2131362887
                                                                                    val privacyPolicyLink =
                                                                                        ViewBindings.findChildViewById<TextView>(
                                                                                            inflate,
                                                                                            i
                                                                                        )
                                                                                    if (privacyPolicyLink != null) {
                                                                                        i = 2131362926
                                                                                        val rejectButton =
                                                                                            ViewBindings.findChildViewById<MaterialButton>(
                                                                                                inflate,
                                                                                                i
                                                                                            )
                                                                                        if (rejectButton != null) {
                                                                                            i = 2131362964
                                                                                            val saveButton =
                                                                                                ViewBindings.findChildViewById<MaterialButton>(
                                                                                                    inflate,
                                                                                                    i
                                                                                                )
                                                                                            if (saveButton != null) {
                                                                                                i = 2131363251
                                                                                                val consentTitle =
                                                                                                    ViewBindings.findChildViewById<TextView>(
                                                                                                        inflate,
                                                                                                        i
                                                                                                    )
                                                                                                if (consentTitle != null) {
                                                                                                    // The arguments are positional, so their order must
                                                                                                    // match the SettingsBinding constructor.
                                                                                                    this.binding =
                                                                                                        SettingsBinding(
                                                                                                            inflate as LinearLayout,
                                                                                                            acceptAllButton,
                                                                                                            legacyFooter,
                                                                                                            legacyCaption,
                                                                                                            legacyBody,
                                                                                                            consentBody,
                                                                                                            consentScroll,
                                                                                                            customizeButton,
                                                                                                            customizeMetaLink,
                                                                                                            customizeSection,
                                                                                                            googlePartnerLink,
                                                                                                            measurementLine,
                                                                                                            measurementSwitch,
                                                                                                            metaPartnerLink,
                                                                                                            legacyNote,
                                                                                                            personalizationLine,
                                                                                                            personalizationSwitch,
                                                                                                            privacyPolicyLink,
                                                                                                            rejectButton,
                                                                                                            saveButton,
                                                                                                            consentTitle
                                                                                                        )
                                                                                                    return inflate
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
        // Reached when any lookup returns null; getResourceName turns i into the resource's full
        // name for the message.
        throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(i))
    }

    override fun onDestroyView() {
        // Cleared first so nothing started by the teardown below can reach the old views.
        binding = null
        viewDestroyed = true
        // super.onDestroyView dismisses the dialog, which calls onDismiss, so viewDestroyed has to
        // be set before this call.
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key is read again in onViewCreated to reopen Customize after recreation.
        outState.putBoolean("ad_consent_customize_open", customizeOpen)

        // On the path where a recreated sheet closes itself, shownText is never assigned, so
        // nothing is written for it.
        if (::shownText.isInitialized) {
            ConsentTextManager.saveShownText(outState, shownText)
        }
    }

    override fun onResume() {
        super.onResume()

        // Consumed once; dismissed is set before dismiss() so onDismiss treats the close as
        // handled and leaves consentSheetShown alone.
        if (closeOnRestore) {
            closeOnRestore = false
            dismissed = true
            dismiss()
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // The fragment instance can outlive its view, so the per-view flags are reset on each view
        // creation.
        answered = false
        dismissed = false
        viewDestroyed = false
        val restoredFromRecreation = savedInstanceState != null

        val adTrackingHelper = AdTrackingHelper
        if (restoredFromRecreation) {
            // A recreated sheet is checked again against the current state, since consent may have
            // been stored while it was away.
            val state = adTrackingManager.stateHolder.value
            val decision = AdTrackingController.decide(adTrackingManager.consentRecord(), state.place)
            // The sheet stays only if the mode is still ASK and the decision is DoNotTrack for one
            // of the two reasons named here; any other decision closes it.
            val canStillAsk =
                state.place.mode == AdTrackingMode.ASK &&
                    decision is DoNotTrack &&
                    (decision.reason == BlockReason.AWAITING_CONSENT ||
                        decision.reason == BlockReason.CONSENT_TEXT_CHANGED)

            if (!canStillAsk) {
                adTrackingHelper.leaveBreadcrumb(
                    "Consent sheet restored but no longer due: closing it, nothing stored",
                    null
                )
                // Returns before texts, listeners, the Back callback and updateSheetState are set
                // up; the close itself happens in onResume.
                closeOnRestore = true
                return
            }
        }

        // savedInstanceState is passed on so the text written by saveShownText can be reused after
        // a recreation.
        val text = ConsentTextManager.resolveShownText(requireContext(), savedInstanceState)
        shownText = text
        // When the text has no ID, the event reports "none".
        mixpanelWrapper.track(
            "ob_ad_consent_view",
            mapOf("consent_text_id" to (text.textId?.storedValue ?: "none"))
        )
        val restoredNote = if (restoredFromRecreation) " again after a recreation" else ""
        adTrackingHelper.leaveBreadcrumb(
            "Consent sheet shown$restoredNote, text ${shownText.textId.storedValue} (${shownText.builtInText})",
            null
        )

        // Every text other than OCT_22_TRANSLATED fills each view from the shown text and hides
        // the legacy views.
        if (shownText.builtInText != BuiltInText.OCT_22_TRANSLATED) {
            val context = requireContext()

            binding!!.consentTitle.text = c_2.f0(shownText, context, ConsentLine.TITLE)
            binding!!.consentBody.text = c_2.f0(shownText, context, ConsentLine.BODY)
            binding!!.privacyPolicyLink.text = c_2.f0(shownText, context, ConsentLine.PRIVACY_POLICY_LINK)
            binding!!.googlePartnerLink.text = c_2.f0(shownText, context, ConsentLine.GOOGLE_PARTNER_LINK)
            binding!!.customizeMetaLink.text = c_2.f0(shownText, context, ConsentLine.META_LINK)
            binding!!.measurementSwitch.text = c_2.f0(shownText, context, ConsentLine.MEASUREMENT_SWITCH)
            binding!!.measurementLine.text = c_2.f0(shownText, context, ConsentLine.MEASUREMENT_LINE)
            binding!!.personalizationSwitch.text = c_2.f0(shownText, context, ConsentLine.PERSONALIZATION_SWITCH)
            binding!!.personalizationLine.text = c_2.f0(shownText, context, ConsentLine.PERSONALIZATION_LINE)
            binding!!.acceptAllButton.text = c_2.f0(shownText, context, ConsentLine.ACCEPT_ALL_BUTTON)
            binding!!.rejectButton.text = c_2.f0(shownText, context, ConsentLine.REJECT_BUTTON)
            binding!!.customizeButton.text = c_2.f0(shownText, context, ConsentLine.CUSTOMIZE_BUTTON)
            binding!!.saveButton.text = c_2.f0(shownText, context, ConsentLine.SAVE_BUTTON)
            // Five legacy views are hidden and customizeMetaLink is shown, so this layout is used
            // instead of the legacy one.
            binding!!.legacyNote.visibility = View.GONE
            binding!!.legacyBody.visibility = View.GONE
            binding!!.metaPartnerLink.visibility = View.GONE
            binding!!.legacyCaption.visibility = View.GONE
            binding!!.legacyFooter.visibility = View.GONE
            binding!!.customizeMetaLink.visibility = View.VISIBLE
        } else {
            // For OCT_22_TRANSLATED only legacyBody and legacyFooter get new text, each formatted
            // with rebrandedApp; all other views keep their layout text and visibility.
            val context = requireContext()
            val rebrandedApp = context.getString(2132017545)

            binding!!.legacyBody.text = context.getString(
                2132017181, rebrandedApp
            )

            binding!!.legacyFooter.text = context.getString(
                2132017192, rebrandedApp
            )
        }

        // Runs after every text is set, since setting text afterwards would drop the underline.
        underlineText(binding!!.privacyPolicyLink)
        underlineText(binding!!.googlePartnerLink)
        underlineText(binding!!.metaPartnerLink)
        underlineText(binding!!.customizeMetaLink)

        // Listeners are attached only after shownText is assigned, so recordAnswer, reached
        // through them, can read it. Each listener gets this fragment and its own code.
        binding!!.acceptAllButton.setOnClickListener(AdConsentClickListener(this, 1))
        binding!!.rejectButton.setOnClickListener(AdConsentClickListener(this, 0))
        binding!!.saveButton.setOnClickListener(AdConsentClickListener(this, 2))
        binding!!.customizeButton.setOnClickListener(AdConsentClickListener(this, 3))

        // Tied to viewLifecycleOwner, so the callback goes away with the view; whether it is
        // enabled is decided by updateSheetState at the end.
        requireActivity()
            .onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, onBackPressedCallback)

        binding!!.privacyPolicyLink.setOnClickListener(AdConsentClickListener(this, 4))
        binding!!.googlePartnerLink.setOnClickListener(AdConsentClickListener(this, 5))
        binding!!.metaPartnerLink.setOnClickListener(AdConsentClickListener(this, 6))
        binding!!.customizeMetaLink.setOnClickListener(AdConsentClickListener(this, 7))

        // After recreation with Customize open, the section is shown again and updateSheetState
        // below locks the sheet.
        if (savedInstanceState != null && savedInstanceState.getBoolean("ad_consent_customize_open")) {
            customizeOpen = true
            showCustomizeSection()
        }
        // With Customize closed and no answer yet, this leaves the sheet cancelable and the Back
        // callback off.
        updateSheetState()
    }

    override fun onCancel(dialog: DialogInterface) {
        // Marks the close as handled so onDismiss does not reset consentSheetShown.
        dismissed = true
        val breadcrumb = "Consent sheet closed with Back, nothing stored (Customize open: ${customizeOpen})"
        Timber.tag("AdTracking")
        // runCatching keeps a Crashlytics failure from interrupting the close.
        runCatching {
            FirebaseCrashlytics.getInstance().log("[AdTracking] $breadcrumb")
        }
        // Only a Back event is reported; no answer is stored.
        adTrackingAnalytics.tracker.track("ob_ad_consent_back")
    }

    /**
     * Example: during a recreation viewDestroyed is true while isRemoving is false, so handled is
     * true and the sheet is not treated as closed by the app.
     */
    override fun onDismiss(dialog: DialogInterface) {
        // Neither an answer, Back nor a view teardown: the app closed the sheet itself
        val handled = dismissed || answered || (viewDestroyed && !isRemoving)

        super.onDismiss(dialog)

        if (!handled) {
            // Clears the shown flag so the sheet can be offered again in the same launch, as the
            // breadcrumb states.
            adTrackingManager.consentSheetShown.set(false)
            adTrackingManager.log.leaveBreadcrumb(
                "Consent sheet closed by the app before an answer: this launch looks again",
                null
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The cast throws ClassCastException unless the dialog from super is a BottomSheetDialog.
        val sheetDialog = dialog as BottomSheetDialog

        // Touching outside never cancels, so closing depends on Back, an answer or the app.
        sheetDialog.setCanceledOnTouchOutside(false)

        // The behavior is created if missing, so it is never null.
        val behavior = sheetDialog.behavior
        // The sheet opens fully expanded, skips the collapsed state, and cannot be swiped hidden.
        behavior.skipCollapsed = true
        behavior.isHideable = false
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        return dialog
    }

    /**
     * Replaces Reject with Save and hides the Customize button; it needs a live view because
     * binding!! throws otherwise.
     */
    fun showCustomizeSection() {
        val binding = binding!!
        binding.customizeSection.visibility = View.VISIBLE
        binding.rejectButton.visibility = View.GONE
        binding.saveButton.visibility = View.VISIBLE
        binding.customizeButton.visibility = View.GONE
    }

    fun recordAnswer(
        purposes: AdTrackingPurposes,
        choice: ConsentChoice,
        row: ConsentSheet
    ) {
        // A second tap after the first answer returns here, so storeAnswer and the events run only
        // once per view.
        if (answered) return
        answered = true
        // With answered set, the sheet becomes non-cancelable and the Back callback turns off
        // until the dismiss below.
        updateSheetState()

        // A 100 ms one-shot vibration at default amplitude; it is skipped if no Vibrator service
        // is returned.
        requireContext().getSystemService(Vibrator::class.java)?.let { vibrator ->
            vibrator.vibrate(VibrationEffect.createOneShot(100L, VibrationEffect.DEFAULT_AMPLITUDE))
        }

        // The answer is stored before the analytics event and the dismiss.
        adTrackingManager.storeAnswer(purposes, row)
        mixpanelWrapper.track(
            "ob_ad_consent_answer",
            mapOf(
                "answer" to choice.code,
                "ad_measurement" to purposes.adMeasurement,
                "ad_personalization" to purposes.adPersonalization,
                "consent_text_id" to (shownText.textId?.storedValue ?: "none")
            )
        )
        val breadcrumb =
            "Consent sheet answered ${choice.code} on ${row.surface.analyticsValue}"
        Timber.tag("AdTracking")
        runCatching {
            FirebaseCrashlytics.getInstance().log("[AdTracking] $breadcrumb")
        }

        // Launched in the view's lifecycle scope, so it does not run once the view lifecycle has
        // been destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            dismiss()
        }
    }

    /**
     * Before Customize is opened, the sheet is dismissible and the callback is off. With Customize
     * open and no answer yet, the callback is on and nothing may dismiss. Once answered, both are
     * off. The same allowDismiss goes to the fragment's and its dialog's cancelable flag.
     */
    fun updateSheetState() {
        // Neither flag is observed, so every change to customizeOpen or answered must be followed
        // by a call here.
        val lockOpen = customizeOpen && !answered
        val allowDismiss = !customizeOpen && !answered

        onBackPressedCallback.isEnabled = lockOpen
        isCancelable = allowDismiss
    }
}
