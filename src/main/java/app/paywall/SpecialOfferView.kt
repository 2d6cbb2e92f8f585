package app.paywall

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.copy.CopyScreen
import app.copy.OfferTokenType
import app.copy.PaywallCopy
import app.copy.WordingBuilder
import app.home.model.TermsState
import app.popularity.SoundLibrary
import app.premium.SpecialOfferFigures
import com.google.android.material.button.MaterialButton

/**
 * Written from its callers (SpecialOfferActivityFragment, SpecialOfferCollector) and its two designs
 * (app.premium.SpecialOfferScreen, app.premium.SpecialOfferOriginalView): the views of one special-offer design
 * that the fragment drives, the copy they are worded with and the terms that copy is worded for.
 */
abstract class SpecialOfferView {
    abstract val root: ConstraintLayout
    /** The copy screen of this design; the fragment resolves the upgrade copy for it. */
    abstract val design: CopyScreen
    abstract val countdownContainer: LinearLayout
    abstract val lottiePremiumButton: MaterialButton
    abstract val stillVerifyingText: TextView
    abstract val restorePurchaseButton: TextView
    abstract val termsOfUse: TextView
    abstract val privacyPolicy: TextView
    abstract val exitButton: ImageView
    abstract val progressBar: ProgressBar

    /** The upgrade copy of [design]; set by the fragment right after inflation. */
    lateinit var paywallCopy: PaywallCopy

    /** The billing terms the copy is worded for; unknown until the offer's figures arrive. */
    var termsState: TermsState = TermsState.TERMS_UNKNOWN

    /** The countdown text shown last; the fragment redraws only when it changes. */
    var lastRemainingTime: String? = null

    /** Keys of the benefit images, in the order of the design's benefit image views. */
    open val specialOfferImageKeys: List<String> =
        listOf("special_offer_benefit_1", "special_offer_benefit_2", "special_offer_benefit_3", "special_offer_benefit_4")

    val context: Context get() = root.context

    abstract fun bindStaticText()

    // The loading views and the purchase button under the names SpecialOfferCollector sets them by.
    val loadingView: ProgressBar get() = progressBar
    val contentView: TextView get() = stillVerifyingText
    val submitButton: MaterialButton get() = lottiePremiumButton

    /** The offer can be priced (online, or with stored prices): its page shows. */
    open fun show() {
        root.visibility = View.VISIBLE
    }

    abstract fun showCountdown(remainingTime: String)

    open fun loadBenefitImages(resourceManager: SoundLibrary) {}

    /** While the prices load, the progress shows and the purchase button is off. */
    open fun setLoadingState(loading: Boolean) {
        progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        lottiePremiumButton.isEnabled = !loading
    }

    open fun showDefaultState() {}

    open fun applyCompactLayout(configureImmediately: Boolean) {}

    open fun applyExpandedLayout() {}

    /** Shows the offer's [figures]; [moveTo] is the savings value to word (the store's discount), or null. */
    open fun bindFigures(figures: SpecialOfferFigures, moveTo: Int?) {
        showFigures(figures)
    }

    /**
     * What both designs do with new figures: the copy is worded for the offer's terms (a trial, no trial, or unknown
     * while the billing terms are not known) and the loading views go.
     */
    fun showFigures(figures: SpecialOfferFigures) {
        termsState = when {
            !figures.billingTermsAreKnown -> TermsState.TERMS_UNKNOWN
            figures.offerHasFreeTrial -> TermsState.TRIAL
            else -> TermsState.NO_TRIAL
        }
        progressBar.visibility = View.GONE
        stillVerifyingText.visibility = View.GONE
    }

    /** The tokens of the offer's lines: its price and the percent saved ([savingsValueToUse] first). */
    fun buildWording(figures: SpecialOfferFigures, savingsValueToUse: Int?): WordingBuilder =
        WordingBuilder.EMPTY
            .withString(OfferTokenType.PRICE, figures.offerPrice)
            .withInteger(OfferTokenType.PERCENT, savingsValueToUse ?: figures.percentOff)
}
