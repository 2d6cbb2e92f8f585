package app.copy

/**
 * How a label's wording is chosen by the plan's trial terms (CommonUtils.selectOffer matches it by
 * position): by the terms, the same whatever the terms, only with a trial, only without one.
 */
enum class CardLabelType { BY_TERMS, ANY_TERMS, TRIAL_ONLY, NO_TRIAL_ONLY }
