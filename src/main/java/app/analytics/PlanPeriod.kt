package app.analytics

/** The plan a paywall selection stands on. */
enum class PlanPeriod { MONTHLY, YEARLY, LIFETIME }
