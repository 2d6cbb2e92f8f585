package app.home.model

/** Whether the chosen plan's billing terms include a free trial, or are not known yet. */
enum class TermsState { TRIAL, NO_TRIAL, TERMS_UNKNOWN }
