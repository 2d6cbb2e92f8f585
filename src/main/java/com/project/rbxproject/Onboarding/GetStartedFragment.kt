/*
 * Builds the onboarding get-started screen. onCreateView inflates the layout, checks for each
 * required child in a fixed order and, if all are present, keeps them in a MultiVariantBinding;
 * otherwise it throws with the name of the first missing view. onViewCreated then reads the views
 * through the binding: it sets a preference flag, logs the screen, installs a blur behind the card
 * and fills in the copy text. It also moves row three and, based on whether the app's labels are
 * translated, either restyles the count badge or shows fallback artwork with the badge views
 * hidden. The binding exists only between onCreateView and onDestroyView, so the view-setup code
 * reaches it through null-safe calls.
 */
package com.project.rbxproject.Onboarding

import app.analytics.AnalyticsTracker
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.MultiVariantBinding
import app.blur.RenderNodeBlur as RenderEffectBlurAlgorithm
import callbacks.ClickHandler
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import app.copy.OnboardingCopy
import app.blur.BlurView
import androidx.core.content.res.ResourcesCompat as FontLoader
import app.home.model.OnboardingPrefs
import app.onboarding2.OnboardingSoundBed
import app.onboarding2.OnboardingUtils
import app.onboarding2.ScaledOffsetSpan
import app.blur.RenderScriptBlur
import androidx.viewbinding.ViewBindings
import java.util.Locale
import javax.inject.Inject

/** The get-started screen's views in the shared MultiVariantBinding (its kind 1), by the names the screen uses. */
private val MultiVariantBinding.rowOne get() = firstView as BlurView
/**
 * Each `as` is checked on access, so if the binding holds a different view type in that slot,
 * reading the property throws ClassCastException.
 */
private val MultiVariantBinding.continueButton get() = secondView as MaterialButton
private val MultiVariantBinding.rowThree get() = thirdView as ConstraintLayout
private val MultiVariantBinding.rowFour get() = fourthView as BadgeLineTextView
private val MultiVariantBinding.valueView get() = thirdText
private val MultiVariantBinding.detailView get() = fifthView as ImageView
private val MultiVariantBinding.badgeView get() = sixthView as BadgeLineTextView
private val MultiVariantBinding.subtitleView get() = firstText
private val MultiVariantBinding.titleView get() = secondText

/**
 * Onboarding "get started" screen with a blurred card and a continue button.
 */
class GetStartedFragment : Hilt_GetStartedFragment() {

    /**
     * Both injected fields are filled by the generated Hilt base class before the view is created,
     * so onViewCreated can use them directly.
     */
    @Inject lateinit var sharedPreferencesManager: OnboardingPrefs
    @Inject lateinit var mixpanelWrapper: AnalyticsTracker

    /**
     * Non-null only after onCreateView finds every required view, and cleared again in
     * onDestroyView.
     */
    var binding: MultiVariantBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false: the container only supplies layout params, and the fragment
        // framework adds the returned view itself.
        val view = inflater.inflate(2131558496, container, false)
        // missingId always holds the id currently being looked up, so the exception names the
        // first view that was absent; for example, if only the button is missing, it is 2131362171
        // at the throw.
        var missingId = 2131362041
        val rowOne = ViewBindings.findChildViewById<BlurView>(view, 2131362041)
        if (rowOne != null) {
            missingId = 2131362171
            val continueButton = ViewBindings.findChildViewById<MaterialButton>(view, 2131362171)
            if (continueButton != null) {
                missingId = 2131362252
                val rowThree = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131362252)
                if (rowThree != null) {
                    missingId = 2131362253
                    val firstBadgeLine = ViewBindings.findChildViewById<BadgeLineTextView>(view, 2131362253)
                    if (firstBadgeLine != null) {
                        missingId = 2131362254
                        val secondBadgeLine = ViewBindings.findChildViewById<BadgeLineTextView>(view, 2131362254)
                        if (secondBadgeLine != null) {
                            missingId = 2131362255
                            val detailView = ViewBindings.findChildViewById<ImageView>(view, 2131362255)
                            if (detailView != null) {
                                missingId = 2131362256
                                val thirdBadgeLine = ViewBindings.findChildViewById<BadgeLineTextView>(view, 2131362256)
                                if (thirdBadgeLine != null) {
                                    missingId = 2131362613
                                    // The card and the later plain View are only checked for
                                    // presence; neither is kept in the binding.
                                    if (ViewBindings.findChildViewById<MaterialCardView>(view, 2131362613) != null) {
                                        missingId = 2131363168
                                        val firstTextView = ViewBindings.findChildViewById<TextView>(view, 2131363168)
                                        if (firstTextView != null) {
                                            missingId = 2131363251
                                            val secondTextView = ViewBindings.findChildViewById<TextView>(view, 2131363251)
                                            if (secondTextView != null) {
                                                missingId = 2131363260
                                                if (ViewBindings.findChildViewById<View>(view, 2131363260) != null) {
                                                    // The layout root must be a ConstraintLayout, or
                                                    // this cast throws before the binding is created.
                                                    val root = view as ConstraintLayout
                                                    binding = MultiVariantBinding(
                                                        root, rowOne, continueButton, rowThree,
                                                        firstBadgeLine, secondBadgeLine, detailView,
                                                        thirdBadgeLine, firstTextView, secondTextView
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
        // getResourceName turns the numeric id into its package:type/name form for the error
        // message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The flag is written as true every time the view is created, not only on the first visit.
        sharedPreferencesManager.putBoolean("SHOW_RECOMMENDED_BEATS", true)
        mixpanelWrapper.trackEvent("ob_get_started")

        // Inside the binding?.let blocks below, the binding is non-null, so root taken from it is
        // non-null there as well.
        val root = binding?.rootView
        // On API 31 and newer the blur uses the RenderNode-based algorithm; older versions use
        // RenderScriptBlur, which needs a Context. Both get the same radius and have auto-update
        // turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            binding?.let {
                (it.rowOne as BlurView).setupWith(root!!, RenderEffectBlurAlgorithm()).apply {
                    setBlurRadius(24f)
                    setAutoUpdate(false)
                }
            }
        } else {
            binding?.let {
                (it.rowOne as BlurView).setupWith(root!!, RenderScriptBlur(requireContext())).apply {
                    setBlurRadius(24f)
                    setAutoUpdate(false)
                }
            }
        }
        // The outline comes from the background, and clipToOutline trims the blurred content to
        // that background's shape.
        binding?.rowOne?.visibility = View.VISIBLE
        binding?.rowOne?.outlineProvider = ViewOutlineProvider.BACKGROUND
        binding?.rowOne?.clipToOutline = true

        binding?.let { it.subtitleView.text = OnboardingCopy.get("ob_get_started_title") }
        binding?.let { it.titleView.text = OnboardingCopy.get("ob_get_started_subtitle") }

        // The exposure and sound-bed calls run after the copy text has been assigned.
        OnboardingCopy.recordExposure("get_started")
        OnboardingSoundBed.trackScreen("get_started")

        binding?.let { b ->
            val rootView = b.rootView
            // getDimensionPixelSize converts the dimension to whole pixels.
            val statusBarHeight = rootView.resources.getDimensionPixelSize(2131165358)
            // the badge row is offset by the artwork's own top margin
            val rowThreeY = b.detailView.layoutParams.let { it as ViewGroup.MarginLayoutParams }.topMargin
            // The new margin can be negative: a 24 px dimension with a 40 px artwork top margin
            // gives -16, which pulls row three upward.
            b.rowThree.layoutParams = (b.rowThree.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = statusBarHeight - rowThreeY
            }

            // a label that differs from its English string means the app runs translated:
            // then the badge line gets the count text, otherwise the default artwork is shown
            // and the badge lines are hidden
            val ctx = b.rootView.context
            // A copy of the current configuration with only the locale changed;
            // createConfigurationContext returns English resources without changing the screen's
            // own context.
            val enConfig = Configuration(ctx.resources.configuration).apply { setLocale(Locale.ENGLISH) }
            val enResources = ctx.createConfigurationContext(enConfig).resources
            // True as soon as one label's current text differs from its English text; an empty id
            // list gives false and leads to the fallback branch.
            val needsRepairedSpacedLabel = OnboardingUtils.localizedLabelIds.any { labelRes ->
                ctx.getString(labelRes) != enResources.getString(labelRes)
            }
            if (needsRepairedSpacedLabel) {
                val countText = ctx.getString(2132017786)
                var badgeText: CharSequence = countText
                val typeface = FontLoader.getFont(ctx, 2131296274)
                // A null result leaves badgeText as the plain count string with no span.
                val countEnd = OnboardingUtils.countEndIndex(countText)
                if (countEnd != null) {
                    // drop the whitespace after the count and restyle the rest
                    var textStart: Int? = null
                    val end = OnboardingUtils.countEndIndex(countText)
                    if (end != null) {
                        // Skips the whitespace after the count; if nothing but whitespace follows
                        // it, textStart stays null and the text is left unchanged.
                        var index: Int = end
                        while (index < countText.length && countText[index].isWhitespace()) {
                            index++
                        }
                        if (index != countText.length) {
                            textStart = index
                        }
                    }
                    if (textStart != null) {
                        // Worked case: for "12  beats" with a count end of 2, the builder keeps
                        // "12", appends from index 4 to give "12beats", and the span covers
                        // "beats".
                        val builder = SpannableStringBuilder(badgeText, 0, countEnd)
                        builder.append(badgeText, textStart, countText.length)
                        // The span runs from the end of the count to the end of the rebuilt text,
                        // so only the words after the count get the loaded typeface through
                        // ScaledOffsetSpan.
                        builder.setSpan(ScaledOffsetSpan(typeface), countEnd, builder.length, 33)
                        badgeText = builder
                    }
                }
                b.rowFour.text = badgeText
            } else {
                // Fallback for untranslated labels: the artwork is replaced and all three
                // badge/value views are removed from layout with GONE.
                b.detailView.setImageResource(2131231559)
                b.valueView.visibility = View.GONE
                b.rowFour.visibility = View.GONE
                b.badgeView.visibility = View.GONE
            }
        }

        // The only click listener on this screen; ClickHandler receives this fragment.
        binding?.continueButton?.setOnClickListener(ClickHandler(11, this))
    }

    override fun onDestroyView() {
        // The binding is dropped before the framework's own view teardown, so no view references
        // remain held after this point.
        binding = null
        super.onDestroyView()
    }

    /**
     * This override and onStart only call through to the superclass.
     */
    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

}
