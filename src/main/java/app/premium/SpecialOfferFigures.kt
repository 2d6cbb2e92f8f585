/*
 * Immutable holder for an offer price, currency code, two flags, optional percentage and
 * per-period figures, wording and a fallback locale. equals, hashCode and toString each cover all
 * ten fields, so a difference in any one field makes two instances unequal. The nullable figures
 * carry no default and stay null when absent.
 */
package app.premium

import app.wording.LogTail
import java.util.Locale

class SpecialOfferFigures(
    val offerPrice: String,
    val currencyCode: String,
    val offerHasFreeTrial: Boolean,
    val billingTermsAreKnown: Boolean,
    val percentOff: Int?,
    val monthlyPlanPerWeek: String?,
    val offerPerWeek: String?,
    val aYearOnTheMonthlyPlan: String?,
    val wording: LogTail,
    val fallbackLocale: Locale,
) {
    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            other !is SpecialOfferFigures -> false
            offerPrice != other.offerPrice -> false
            currencyCode != other.currencyCode -> false
            offerHasFreeTrial != other.offerHasFreeTrial -> false
            billingTermsAreKnown != other.billingTermsAreKnown -> false
            percentOff != other.percentOff -> false
            monthlyPlanPerWeek != other.monthlyPlanPerWeek -> false
            offerPerWeek != other.offerPerWeek -> false
            aYearOnTheMonthlyPlan != other.aYearOnTheMonthlyPlan -> false
            wording != other.wording -> false
            fallbackLocale != other.fallbackLocale -> false
            else -> true
        }

    /**
     * Each step leaves h already multiplied by 31, so the result equals the usual chain h = 31 * h
     * + field over the fields in declaration order. Null fields add 0, and Int overflow wraps
     * silently.
     */
    override fun hashCode(): Int {
        var h = offerPrice.hashCode() * 31 + currencyCode.hashCode()
        h = 31 * (31 * (31 * h + offerHasFreeTrial.hashCode()) + billingTermsAreKnown.hashCode())
        h = 31 * (h + (percentOff?.hashCode() ?: 0))
        h = 31 * (h + (monthlyPlanPerWeek?.hashCode() ?: 0))
        h = 31 * (h + (offerPerWeek?.hashCode() ?: 0))
        h = 31 * (h + (aYearOnTheMonthlyPlan?.hashCode() ?: 0))
        h = 31 * (h + wording.hashCode())
        return h + fallbackLocale.hashCode()
    }

    /**
     * Lists every field in declaration order, and null optional figures print as "null".
     */
    override fun toString(): String =
        "SpecialOfferFigures(offerPrice=" +
            offerPrice +
            ", currencyCode=" +
            currencyCode +
            ", offerHasFreeTrial=" +
            offerHasFreeTrial +
            ", billingTermsAreKnown=" +
            billingTermsAreKnown +
            ", percentOff=" +
            percentOff +
            ", monthlyPlanPerWeek=" +
            monthlyPlanPerWeek +
            ", offerPerWeek=" +
            offerPerWeek +
            ", aYearOnTheMonthlyPlan=" +
            aYearOnTheMonthlyPlan +
            ", wording=" +
            wording +
            ", fallbackLocale=" +
            fallbackLocale +
            ")"
}
