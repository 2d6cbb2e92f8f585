/*
 * A data class that pairs a yearly free-trial flag with BillingTerms.
 */
package app.copy

import app.home.model.BillingTerms

data class YearlyFlagAndTerms(val aFreeTrialExistsOnTheYearlyPlan: Boolean, val terms: BillingTerms)
