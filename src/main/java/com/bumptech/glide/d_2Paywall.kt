// The members of com.bumptech.glide.d_2's companion that take app.util.MultiTypeHolder (the paywall's yearly
// call-to-action wording), as extensions of the companion: MultiTypeHolder enters the build with the joint set of
// screens, so these live beside it (src/joint) and are called as d_2.getYearlyButtonText(...) and so on.
package com.bumptech.glide

import android.content.Context
import app.copy.CardLabel
import app.copy.PaywallCopy
import app.copy.TemplateFormatter
import app.copy.WordingEntry
import app.home.model.TermsState
import app.tasks.AppUtils
import app.ui.util.CommonUtils
import app.util.MultiTypeHolder
import com.project.rbxproject.R
import java.util.Currency
import java.util.Locale
import pricing.PriceInfo
import timber.log.Timber

/**
 * Builds the yearly button label from the first source that gives text: the remote copy's resolved
 * label, then the wording holder's call-to-action text for the trial days, then the bundled trial
 * plural or no-trial string.
 */
fun d_2.Companion.getYearlyButtonText(
    context: Context,
    copy: PaywallCopy,
    legacy: MultiTypeHolder,
    state: TermsState,
    figures: PriceInfo
): CharSequence {
    return (copy.resolveText(
        CardLabel.PAYWALL_YEARLY_BUTTON,
        state,
        figures.tokensFor(copy)
    ) ?: resolveCopyFor(copy, legacy, state).getPaywallCtaText(
        figures.trialDays,
        state == TermsState.TRIAL
    ) ?: if (state == TermsState.TRIAL) {
        // trialDays is both the quantity and the format argument, so 7 days picks the plural form
        // for 7 and fills in 7.
        context.resources.getQuantityString(
            R.plurals.pricing_button_trial,
            figures.trialDays,
            figures.trialDays
        )
    } else {
        context.getString(R.string.pricing_button_notrial)
    })
}

/**
 * Uses the same fallback order as getYearlyButtonText, except that the holder step fills a
 * template read from the holder's map rather than asking it for finished text.
 */
fun d_2.Companion.getYearlyLineText(
    context: Context,
    copy: PaywallCopy,
    legacy: MultiTypeHolder,
    state: TermsState,
    figures: PriceInfo
): CharSequence {
    val sequence = copy.resolveText(
        CardLabel.PAYWALL_YEARLY_LINE,
        state,
        figures.tokensFor(copy)
    )
    if (sequence != null) {
        return sequence
    }
    // When remote yearly wording exists for this state, this holder is empty, so the template
    // lookup below finds nothing and the bundled strings are used.
    val resolveCopyFor = resolveCopyFor(copy, legacy, state)
    val isTrial = state == TermsState.TRIAL
    val currencyCode = figures.currencyCode as String
    val yearlyPrice = figures.yearlyPrice as String
    // Prefer the symbol found in the formatted price, else the currency's own symbol.
    val symbol: String = AppUtils.currencySymbolOf(yearlyPrice) ?: try {
        Currency.getInstance(currencyCode).getSymbol(Locale.getDefault())
    } catch (e: IllegalArgumentException) {
        // Currency.getInstance rejects a code it does not know, and the raw code is then shown in
        // place of a symbol.
        Timber.w("[PremiumCardCopy] invalid currency code '%s'; using it as the symbol", currencyCode)
        currencyCode
    }
    val key = if (isTrial) "paywall_cta_line_trial" else "paywall_cta_line_no_trial"
    val template = (resolveCopyFor.target as Map<*, *>)[key] as String?
    val copyFor: String? = if (template != null) {
        // Both templates take {symbol} and {price}; the trial template also takes {days}, for
        // example "7" for a seven-day trial.
        var replacements = mapOf(Pair("{symbol}", symbol), Pair("{price}", yearlyPrice))
        if (isTrial) {
            replacements = replacements.plus(Pair("{days}", figures.trialDays.toString()))
        }
        TemplateFormatter.fill(template, key, replacements)
    } else {
        null
    }
    if (copyFor != null) {
        return copyFor
    }
    // The bundled strings take the yearly price as formatted, not the symbol.
    return if (isTrial) {
        context.getString(R.string.pricing_plan_4_copy_2, yearlyPrice)
    } else {
        context.getString(R.string.pricing_plan_4_copy_1, yearlyPrice)
    }
}

/**
 * Names the copy variant the yearly button shows: the remote variant when remote text resolves,
 * else the holder's id, or "bundled" when the holder gives no id or no text.
 */
fun d_2.Companion.getVariantId(
    copy: PaywallCopy,
    legacy: MultiTypeHolder,
    state: TermsState,
    trial: Boolean,
    figures: PriceInfo
): String? {
    if (copy.resolveText(
            CardLabel.PAYWALL_YEARLY_BUTTON,
            state,
            figures.tokensFor(copy)
        ) != null
    ) {
        return copy.currentVariantId()
    }
    val resolveCopyFor = resolveCopyFor(copy, legacy, state)
    val variantId = (resolveCopyFor.target as Map<*, *>)["paywall_cta_variant_id"] as String?
    if (variantId == null || resolveCopyFor.getPaywallCtaText(7, trial) == null) {
        return "bundled"
    }
    return variantId
}

fun d_2.Companion.resolveCopyFor(
    copy: PaywallCopy,
    legacy: MultiTypeHolder,
    state: TermsState
): MultiTypeHolder {
    // With no entry, both selectOffer checks come out null, so the legacy holder is returned
    // unchanged.
    val entry = copy.entry as WordingEntry?
    // Remote yearly wording replaces the legacy texts with an empty set.
    return if ((entry?.let {
            CommonUtils.selectOffer(
                it,
                CardLabel.PAYWALL_YEARLY_BUTTON,
                state
            )
        } != null || entry?.let {
            CommonUtils.selectOffer(
                it,
                CardLabel.PAYWALL_YEARLY_LINE,
                state
            )
        } != null)
    ) MultiTypeHolder(emptyMap<Any, Any>()) else legacy
}
