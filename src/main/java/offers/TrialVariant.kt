package offers

/** Whether an offer's wording is the one shown with a free trial or without. */
enum class TrialVariant { TRIAL, NO_TRIAL }
