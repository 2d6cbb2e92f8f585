package app.home.model

import app.analytics.PlanPeriod

/**
 * Written from its readers (the upgrade-copy collectors, PlayPageStateCollector, CompositeLambda): the billing terms a
 * paywall door's upgrade copy is worded for: the wording state, the plan the terms belong to and the trial length.
 */
data class BillingTerms(val state: TermsState, val plan: PlanPeriod?, val trialDays: Int)
