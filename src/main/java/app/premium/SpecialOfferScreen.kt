/*
 * Binds the special-offer paywall views that SpecialOfferView works with, and each view getter
 * reads straight from the binding. Static labels come from PaywallCopy by card label. bindFigures
 * turns a SpecialOfferFigures into the button label, the trial microcopy, the price line, a
 * struck-through per-week comparison and the percent-off pill. Every text goes through
 * paywallCopy.resolveWithDefault with a locally formatted resource string as its fallback. That
 * lets remote copy replace the wording and fill in offer tokens. formatWeekPriceSpans styles the
 * price line so the amount stands apart from the words around it.
 */
package app.premium

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.copy.CardLabel.*
import app.copy.CopyScreen
import app.copy.OfferTokenType
import app.copy.WordingBuilder
import app.core.ImageLoaders
import app.copy.PaywallCopy
import app.wording.CountryCodes
import app.wording.FetchedSavings
import app.wording.NoSavings
import app.home.model.SpecialOfferDesign
import app.paywall.SpecialOfferView
import app.popularity.SoundLibrary
import app.ui.binding.ScreenSpecialOfferBinding
import com.google.android.material.button.MaterialButton
import com.project.rbxproject.R

/**
 * [SpecialOfferView] over `ScreenSpecialOfferBinding`.
 */
class SpecialOfferScreen(
    val binding: ScreenSpecialOfferBinding,
) : SpecialOfferView() {

    /**
     * Reads SpecialOfferDesign.mixSelector when the screen is created; the value is not stored.
     */
    init {
        SpecialOfferDesign.mixSelector
    }

    /**
     * These getters read the binding on each access instead of caching views.
     */
    override val root: ConstraintLayout get() = binding.root
    override val design: CopyScreen get() = CopyScreen.SPECIAL_OFFER_CURRENT_DESIGN

    override val countdownContainer: LinearLayout get() = binding.countdownContainer
    override val lottiePremiumButton: MaterialButton get() = binding.lottiePremiumButton
    override val stillVerifyingText: TextView get() = binding.stillVerifyingText
    override val restorePurchaseButton: TextView get() = binding.restorePurchaseButton
    override val termsOfUse: TextView get() = binding.termsOfUse
    override val privacyPolicy: TextView get() = binding.privacyPolicy
    override val exitButton: ImageView get() = binding.exitButton
    override val progressBar: ProgressBar get() = binding.progressBar

    override fun bindStaticText() {
        // With termsState as the receiver, each of the eight bindText calls gets the same state as
        // its last argument.
        with(termsState) {
            PaywallCopy.bindText(paywallCopy, binding.title, SPECIAL_OFFER_TITLE, this)
            PaywallCopy.bindText(paywallCopy, binding.benefit1Title, SPECIAL_OFFER_BENEFIT_1_TITLE, this)
            PaywallCopy.bindText(paywallCopy, binding.benefit1Body, SPECIAL_OFFER_BENEFIT_1_BODY, this)
            PaywallCopy.bindText(paywallCopy, binding.benefit2Title, SPECIAL_OFFER_BENEFIT_2_TITLE, this)
            PaywallCopy.bindText(paywallCopy, binding.benefit2Body, SPECIAL_OFFER_BENEFIT_2_BODY, this)
            PaywallCopy.bindText(paywallCopy, binding.benefit3Title, SPECIAL_OFFER_BENEFIT_3_TITLE, this)
            PaywallCopy.bindText(paywallCopy, binding.benefit3Body, SPECIAL_OFFER_BENEFIT_3_BODY, this)
            PaywallCopy.bindText(paywallCopy, binding.cancelLine, SPECIAL_OFFER_CANCEL_LINE, this)
        }
    }

    override fun loadBenefitImages(resourceManager: SoundLibrary) {
        // zip stops at the shorter list, so missing keys leave the trailing image views unloaded
        // and extra keys are ignored.
        listOf(
            binding.benefitImage1,
            binding.benefitImage2,
            binding.benefitImage3,
            binding.benefitImage4
        ).zip(specialOfferImageKeys).forEach { (imageView, key) ->
            if (imageView.isVisible)
                // Only visible views load an image, so no load is started for hidden benefit
                // images.
                ImageLoaders.loadImageDefault(imageView, key, resourceManager, null)
        }
    }

    override fun showCountdown(remainingTime: String) {
        with(binding) {
            // The resource string with remainingTime is the fallback; the TIME token lets remote
            // copy place the same value in its own text.
            countdownText.text = paywallCopy.resolveWithDefault(
                SPECIAL_OFFER_COUNTDOWN,
                termsState,
                context.getString(R.string.special_offer_countdown, remainingTime),
                WordingBuilder.EMPTY.withString(OfferTokenType.TIME, remainingTime)
            )
        }
    }

    override fun bindFigures(figures: SpecialOfferFigures, savingsValueToUse: Int?) {
        showFigures(figures)
        // offerWording holds the tokens built from figures and savingsValueToUse, which the
        // resolveWithDefault calls below may substitute.
        var offerWording = buildWording(figures, savingsValueToUse)
        val wording = figures.wording

        val ctaResources = context.resources
        // For FetchedSavings, quantity both picks the plural form and is its format argument.
        val ctaText = when (wording) {
            is FetchedSavings -> ctaResources.getQuantityString(2131886089, wording.quantity, wording.quantity)
            is CountryCodes -> ctaResources.getString(2132017938, wording.percentOff)
            NoSavings -> ctaResources.getString(2132017940)
        }
        // Only CountryCodes uses the percent-off label; FetchedSavings and NoSavings share
        // SPECIAL_OFFER_BUTTON and differ only in their fallback text.
        binding.lottiePremiumButton.text = when (wording) {
            is FetchedSavings -> paywallCopy.resolveWithDefault(SPECIAL_OFFER_BUTTON, termsState, ctaText, offerWording)
            is CountryCodes -> paywallCopy.resolveWithDefault(SPECIAL_OFFER_BUTTON_PERCENT_OFF, termsState, ctaText, offerWording)
            NoSavings -> paywallCopy.resolveWithDefault(SPECIAL_OFFER_BUTTON, termsState, ctaText, offerWording)
        }

        val resources = context.resources
        // Only FetchedSavings gets trial terms, formatted with quantity and offerPrice; the other
        // cases give an empty string.
        val trialTerms = when (wording) {
            is FetchedSavings -> {
                resources.getQuantityString(
                    R.plurals.special_offer_button_subheading_fetched_savings,
                    wording.quantity,
                    wording.quantity,
                    figures.offerPrice
                )
            }
            is CountryCodes -> {
                ""
            }

            NoSavings -> {
               ""
            }
        }
        var microcopy : CharSequence = trialTerms

        when (wording) {
            is FetchedSavings -> {

                // Remote override is applied only for FetchedSavings, so microcopy stays empty for
                // CountryCodes and NoSavings.
                microcopy = paywallCopy.resolveWithDefault(
                    SPECIAL_OFFER_TRIAL_TERMS,
                    termsState,
                    trialTerms,
                    offerWording
                )


            }
            is CountryCodes -> {
            }

            NoSavings -> {
            }
        }

        binding.amountDueTv.text = microcopy
        // amountDueTv is hidden whenever microcopy is empty, which is always the case for
        // CountryCodes and NoSavings.
        val hasMicrocopy = microcopy.isNotEmpty()
        binding.amountDueTv.isVisible = hasMicrocopy


        // Passing false resets only the line limits and cancelLine, so this call writes no
        // placeholder over the texts set next.
        applyCompactLayout(configureImmediately = false)

        val priceText = paywallCopy.resolveWithDefault(
            SPECIAL_OFFER_PRICE_LINE,
            termsState,
            context.getString(R.string.special_offer_price_line, figures.offerPrice),
            offerWording
        )
        // toString drops any spans in the resolved copy before formatWeekPriceSpans restyles the
        // text around offerPrice.
        binding.offerPriceLine.text = formatWeekPriceSpans(
            priceText.toString(),
            figures.offerPrice,
            ContextCompat.getColor(context, R.color.brand_primary),
            ResourcesCompat.getFont(context, R.font.montserrat)
        )

        // perWeekText is filled only when both monthlyPlanPerWeek and offerPerWeek exist;
        // otherwise it is cleared to an empty string.
        binding.perWeekText.text = figures.monthlyPlanPerWeek?.let { monthly ->
            figures.offerPerWeek?.let { week ->
                val offerPerWeekLine = paywallCopy.resolveWithDefault(
                    SPECIAL_OFFER_PER_WEEK_LINE,
                    termsState,
                    context.getString(R.string.special_offer_per_week_line, week),
                    WordingBuilder.EMPTY.withString(OfferTokenType.PRICE, week)
                ).toString()
                val strikeColor = ContextCompat.getColor(context, 2131100791)
                // Struck-through monthly-plan weekly price, then the offer's weekly line.
                SpannableStringBuilder().apply {
                    append(monthly)
                    // monthlyEnd is read right after appending monthly, so both spans cover
                    // exactly that text. For example, a length of 6 gives spans over 0..6, and the
                    // two spaces and the offer line after it stay unstyled.
                    val monthlyEnd = length
                    setSpan(StrikethroughSpan(), 0, monthlyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(ForegroundColorSpan(strikeColor), 0, monthlyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    append("  ")
                    append(offerPerWeekLine)
                }
            }
        } ?: ""

        // isInvisible keeps the pill's space when percentOff is null, so neighbouring views do not
        // shift.
        binding.offerPercentOffPill.isInvisible = figures.percentOff == null

        // Text is set only when percentOff exists; otherwise the hidden pill keeps whatever text
        // it had before.
        figures.percentOff?.let { pct ->
            binding.offerPercentOffPill.text = paywallCopy.resolveWithDefault(
                SPECIAL_OFFER_PERCENT_PILL,
                termsState,
                context.getString(R.string.special_offer_percent_off_pill, pct),
                offerWording
            )

        }
    }

    /**
     * Always limits perWeekText to one line and shows cancelLine; the fixed strings in both price
     * views are written only when configureImmediately is true.
     */
    override fun applyCompactLayout(configureImmediately: Boolean) {
        binding.perWeekText.minLines = 1
        binding.perWeekText.maxLines = 1
        binding.cancelLine.visibility = View.VISIBLE
        if (configureImmediately) {
            binding.offerPriceLine.text = context.getString(2132017973)
            binding.perWeekText.text = context.getString(2132017973)
        }
    }

    /**
     * Lets perWeekText wrap to two lines and hides cancelLine while keeping its space; unlike
     * applyCompactLayout, it always writes fixed strings into both price views.
     */
    override fun applyExpandedLayout() {
        binding.offerPriceLine.text = context.getString(2132018031)
        binding.perWeekText.minLines = 1
        binding.perWeekText.maxLines = 2
        binding.perWeekText.text = context.getString(2132017836)
        binding.cancelLine.visibility = View.INVISIBLE
    }

}

/**
 * Splits [line] around [amount]: the text before and after the amount is drawn at 0.5× size
 * in [priceColor] and, when given, [priceFont]; the amount itself keeps the view's style.
 * Returns the line unstyled when [amount] is empty or not found.
 */
fun formatWeekPriceSpans(line: String, amount: String, priceColor: Int, priceFont: Typeface?): CharSequence {
    val spannable = SpannableStringBuilder(line)

    // indexOf matches the first occurrence, so if the amount text appears more than once, only the
    // first copy keeps its full size.
    val dollarIndex = line.indexOf(amount)
    // The isEmpty check matters because indexOf of an empty string returns 0, which would shrink
    // the whole line.
    if (amount.isEmpty() || dollarIndex < 0) {
        return spannable
    }
    // For example, "Only $4.99 today" with "$4.99" gives index 5 and end 10, so 0..5 and 10..16
    // are styled.
    val dollarEnd = dollarIndex + amount.length

    // Skipped when the amount starts the line, where there is no leading text to style.
    if (dollarIndex > 0) {
        spannable.setSpan(
            RelativeSizeSpan(0.5f),
            0, dollarIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(priceColor),
            0, dollarIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The typeface span is added only when a font was loaded; size and colour still apply
        // without it.
        priceFont?.let { font ->
            spannable.setSpan(
                TypefaceSpan2(font),
                0, dollarIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

    }

    // Skipped when the amount ends the line, where there is no trailing text to style.
    if (line.length > dollarEnd) {
        spannable.setSpan(
            RelativeSizeSpan(0.5f),
            dollarEnd, line.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(priceColor),
            dollarEnd, line.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        priceFont?.let { font ->
            spannable.setSpan(
                TypefaceSpan2(font), dollarEnd, line.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

    }

    return spannable
}
