package app.home.model

import app.analytics.PlanPeriod

/**
 * Written from its readers (the upgrade-copy collectors, PlayPageStateCollector, CompositeLambda): the billing terms a
 * paywall door's upgrade copy is worded for: the wording state, the plan the terms belong to and the trial length.
 * dueTodayPrice is the price text charged today (blank when unknown).
 */
data class BillingTerms(val state: TermsState, val plan: PlanPeriod?, val trialDays: Int, val dueTodayPrice: String = "")
