package app.copy

import android.widget.TextView
import app.home.model.TermsState
import app.ui.util.CommonUtils
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The upgrade copy of one [screen]: the accepted published [entry] in [language] when there is
 * one, else none and every label keeps its built-in words.
 */
class PaywallCopy(
    val screen: CopyScreen,
    val language: UpgradeCopyLanguage?,
    val entry: WordingEntry?,
    val locale: Locale,
    val accentColor: Int,
) {
    /** True when published words are in use. */
    fun isEnabled(): Boolean = entry != null

    /** The published wording's id, or "bundled" for the built-in words. */
    fun currentVariantId(): String = entry?.id ?: "bundled"

    /** Set once the copy experiment's activation of this copy instance has been sent. */
    val activationLogged = AtomicBoolean(false)

    /** Only published words are an experiment arm whose activation is logged. */
    fun isActivationEligible(): Boolean = isEnabled()

    /**
     * The experiment exposure of this copy under [state], or null when there is nothing to send: no published
     * words, terms not known yet, or a viewer who holds premium.
     */
    fun buildActivationRow(state: TermsState, viewerHoldsPremium: Boolean): UpgradeCopyActivationRow? {
        if (!isActivationEligible() || state == TermsState.TERMS_UNKNOWN || viewerHoldsPremium) return null
        return UpgradeCopyActivationRow(
            "experiment_exposure",
            mapOf("experiment_name" to "upgrade_copy_" + screen.family.name.lowercase(), "variant_id" to currentVariantId(), "terms_state" to state.name)
        )
    }

    /** The published text of [label] under [state] with [values] filled in, or null. */
    fun resolveText(label: CardLabel, state: TermsState, values: WordingBuilder): CharSequence? {
        val source = CommonUtils.selectOffer(entry ?: return null, label, state) ?: return null
        return TemplateFormatter.format(source, label, values, locale)
    }

    /** The published text of [label], or [default] when there is none. */
    fun resolveWithDefault(label: CardLabel, state: TermsState, default: CharSequence, values: WordingBuilder): CharSequence =
        resolveText(label, state, values) ?: default

    companion object {
        /** Shows the published text of [label] on [view]; the view keeps its own text otherwise. */
        @JvmStatic
        fun bindText(copy: PaywallCopy, view: TextView?, label: CardLabel, state: TermsState) {
            if (view == null) return
            view.text = copy.resolveWithDefault(label, state, view.text, WordingBuilder.EMPTY)
        }
    }
}
