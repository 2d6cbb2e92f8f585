/*
 * Binds the Original special-offer layout to SpecialOfferView. The overridden properties hand the
 * base class this binding's shared controls. The methods fill texts through paywallCopy overrides,
 * with string resources as defaults. bindFigures first builds the button label and the billing
 * line, then sizes the billing line, then calls setLoadingState(false) and writes the prices,
 * per-week text and headline. setLoadingState and showDefaultState switch the strikethrough, price
 * sizing and per-year visibility between the priced and default looks. The shrunk flag carries
 * over between calls so that a size forced by one bind can be undone by the next.
 */
package app.premium

import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import app.copy.CardLabel
import app.copy.CopyScreen
import app.copy.OfferTokenType
import app.copy.WordingBuilder
import app.repository.CurrencyFormat
import app.ui.binding.SpecialOfferOriginalBinding
import app.navigation.NavigationUtil
import app.copy.PaywallCopy
import app.paywall.SpecialOfferView
import app.wording.CountryCodes
import app.wording.FetchedSavings
import app.wording.NoSavings
import com.google.android.material.button.MaterialButton
import com.project.rbxproject.R
import kotlin.math.roundToInt

/** Displays the Original special-offer design. */
class SpecialOfferOriginalView(private val binding: SpecialOfferOriginalBinding) : SpecialOfferView() {

    /**
     * Set when the billing line was forced to a fixed 12sp with up to three lines, so that a later
     * bind that fits in two lines restores the 12–16sp range; cleared again once that range is
     * restored.
     */
    private var shrunk = false

    override val countdownContainer: LinearLayout
        get() = binding.countdownContainer

    override val exitButton: ImageView
        get() = binding.exitButton

    override val privacyPolicy: TextView
        get() = binding.privacyPolicy

    override val progressBar: ProgressBar
        get() = binding.progressBar

    override val lottiePremiumButton: MaterialButton
        get() = binding.lottiePremiumButton

    override val restorePurchaseButton: TextView
        get() = binding.restorePurchaseButton

    override val root: ConstraintLayout
        get() = binding.root

    override val stillVerifyingText: TextView
        get() = binding.stillVerifyingText

    override val termsOfUse: TextView
        get() = binding.termsOfUse

    override val design: CopyScreen
        get() = CopyScreen.SPECIAL_OFFER_ORIGINAL_DESIGN

    /**
     * Resolves the countdown sentence with the remaining time as the TIME token, then highlights
     * the first occurrence of that time with the highlight colour and, if the font loads, the
     * poppins typeface.
     */
    override fun showCountdown(remainingTime: String) {
        val text = paywallCopy.resolveWithDefault(CardLabel.SPECIAL_OFFER_ORIGINAL_COUNTDOWN, termsState, context.getString(R.string.special_offer_expires_soon_label, remainingTime), WordingBuilder.EMPTY.withString(OfferTokenType.TIME, remainingTime))
        val sentence = text.toString()
        val highlightColor = ContextCompat.getColor(context, R.color.special_offer_countdown_highlight)
        val typeface = ResourcesCompat.getFont(context, R.font.poppins)
        // Highlight the remaining time inside the sentence
        val builder = SpannableStringBuilder(sentence)
        val start = sentence.indexOf(remainingTime)
        // The span is skipped when the time is empty or the resolved copy does not contain it
        // verbatim; for example, "02:15" in "Ends in 02:15" starts at 8 and ends at 13.
        if (remainingTime.isNotEmpty() && start >= 0) {
            val end = start + remainingTime.length
            builder.setSpan(ForegroundColorSpan(highlightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (typeface != null) {
                builder.setSpan(TypefaceSpan2(typeface), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        binding.countdownText.text = builder
    }

    /**
     * Builds every figure-dependent text from one wording object, so the button, billing line and
     * headline resolve their tokens from the same figures.
     */
    override fun bindFigures(figures: SpecialOfferFigures, moveTo: Int?) {
        showFigures(figures)
        val wording = buildWording(figures, moveTo)
        // As an expression, this when must cover every case of figures.wording: FetchedSavings
        // gets a label with its percent off, while NoSavings and CountryCodes share the generic
        // label.
        val renewalLabel = when (val r = figures.wording) {
            is FetchedSavings -> context.resources.getString(R.string.special_offer_original_cta_savings, r.percentOff)
            NoSavings, is CountryCodes -> context.resources.getString(R.string.special_offer_original_cta_generic)
        }
        binding.lottiePremiumButton.text = paywallCopy.resolveWithDefault(CardLabel.SPECIAL_OFFER_ORIGINAL_BUTTON, termsState, renewalLabel, wording)
        // When billing terms are unknown the line is empty, which skips the measurement below and
        // resets the line to two lines.
        val line = if (figures.billingTermsAreKnown) {
            val price = figures.offerPrice
            val currency = figures.currencyCode
            val locale = figures.fallbackLocale
            // A free-trial offer gets the trial wording with the normalized price next to the raw
            // price; otherwise it gets the one-time wording.
            val freeTrialAmount = if (!figures.offerHasFreeTrial) context.getString(R.string.special_offer_original_line_one_time, price)
                    else context.getString(R.string.special_offer_original_line_free_trial, CurrencyFormat.normalizePriceText(price, currency, locale), price)
            paywallCopy.resolveWithDefault(CardLabel.SPECIAL_OFFER_ORIGINAL_LINE, termsState, freeTrialAmount, wording)
        } else ""
        val billingLine = binding.amountDueTv
        // Shrink the billing line to a fixed 12sp when it would need more than two lines
        run {
            if (line.isNotEmpty()) {
                val params = billingLine.layoutParams as? ViewGroup.MarginLayoutParams
                // Width is estimated from the full screen width in pixels, less horizontal margins
                // and total padding, rather than from the view's measured width; for example,
                // 360dp at density 3 gives 1080px, and 48px of margins leaves 1032px.
                val availableWidth = billingLine.resources.configuration.screenWidthDp * billingLine.resources.displayMetrics.density
                val margins = (params?.leftMargin ?: 0) + (params?.rightMargin ?: 0)
                val insets = billingLine.totalPaddingLeft + billingLine.totalPaddingRight
                val width = availableWidth.roundToInt() - margins - insets
                if (width > 0) {
                    // Measures at 12sp rounded to whole pixels, the same size applied below, so
                    // the line count tested matches the one shown.
                    val sizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, billingLine.resources.displayMetrics).roundToInt().toFloat()
                    val resolved = StaticLayoutFactory.buildLayout(billingLine, line, sizePx, width)
                    // If the line still needs more than two lines at 12sp, auto-size is turned off
                    // so the fixed size holds, a third line is allowed, and return@run skips the
                    // reset below.
                    if (resolved.lineCount > 2) {
                        TextViewCompat.setAutoSizeTextTypeWithDefaults(billingLine, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
                        billingLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, billingLine.resources.displayMetrics).roundToInt().toFloat())
                        billingLine.maxLines = 3
                        shrunk = true
                        return@run
                    }
                }
            }
            // Reached when the line is empty, has no positive width or fits in two lines; the
            // 12–16sp range is reapplied only if an earlier bind shrank it.
            billingLine.maxLines = 2
            if (shrunk) {
                NavigationUtil.applyTextSizeRange(billingLine, 12, 16)
                shrunk = false
            }
        }
        billingLine.text = line
        // Called after the billing line so the strikethrough and price sizing are set before the
        // price texts are written; with false it writes no placeholder text.
        setLoadingState(false)
        binding.priceText.text = figures.offerPrice
        // A null yearly-on-monthly amount, per-week price or percent off leaves that text empty.
        binding.originalPriceText.text = figures.aYearOnTheMonthlyPlan ?: ""
        binding.perWeekText.text = figures.offerPerWeek?.let {
            val value = context.getString(R.string.special_offer_per_week_value, it)
            paywallCopy.resolveWithDefault(CardLabel.SPECIAL_OFFER_ORIGINAL_PER_WEEK, termsState, value, WordingBuilder.EMPTY.withString(OfferTokenType.PRICE, it))
        } ?: ""
        // The headline appears only when a percent off is known, and it takes its tokens from the
        // wording built above.
        binding.headlineText.text = figures.percentOff?.let {
            val value = context.getString(R.string.special_offer_youre__percent_off, it)
            paywallCopy.resolveWithDefault(CardLabel.SPECIAL_OFFER_ORIGINAL_HEADLINE, termsState, value, wording)
        } ?: ""
    }

    /**
     * Binds the title, body and per-year texts, which do not depend on figures.
     */
    override fun bindStaticText() {
        PaywallCopy.bindText(paywallCopy, binding.titleText, CardLabel.SPECIAL_OFFER_TITLE, termsState)
        PaywallCopy.bindText(paywallCopy, binding.bodyText, CardLabel.SPECIAL_OFFER_ORIGINAL_BODY, termsState)
        PaywallCopy.bindText(paywallCopy, binding.perYearText, CardLabel.SPECIAL_OFFER_ORIGINAL_PER_YEAR, termsState)
    }

    /**
     * Restores the priced look that showDefaultState removes: strikethrough on the original price,
     * a one-line price at 24–38sp, and a visible per-year text. Only when loading does it
     * overwrite both prices with the computing placeholder and clear the per-week text and
     * headline.
     */
    override fun setLoadingState(loading: Boolean) {
        // OR adds the strikethrough without changing any other paint flags.
        binding.originalPriceText.apply { paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
        binding.priceText.apply {
            minLines = 1
            maxLines = 1
            NavigationUtil.applyTextSizeRange(this, 24, 38)
        }
        binding.perYearText.visibility = View.VISIBLE
        if (loading) {
            binding.originalPriceText.text = context.getString(R.string.special_offer_computing_price)
            binding.priceText.text = context.getString(R.string.special_offer_computing_price)
            binding.perWeekText.text = ""
            binding.headlineText.text = ""
        }
    }

    /**
     * Shows fallback prices without figures. It clears only the strikethrough flag, lets the price
     * wrap to two lines at 12–16sp, and hides per-year with INVISIBLE so it keeps its space in the
     * layout.
     */
    override fun showDefaultState() {
        binding.originalPriceText.apply { paintFlags = paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv() }
        binding.originalPriceText.text = context.getString(R.string.special_offer_default_original_price)
        binding.priceText.apply {
            minLines = 1
            maxLines = 2
            NavigationUtil.applyTextSizeRange(this, 12, 16)
        }
        binding.priceText.text = context.getString(R.string.special_offer_default_price_text)
        binding.perYearText.visibility = View.INVISIBLE
    }
}
