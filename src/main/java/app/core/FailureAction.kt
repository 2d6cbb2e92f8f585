package app.core

/** What a failed forced refresh does: nothing (cancelled), a breadcrumb (offline), or a report. */
enum class FailureAction {
    NONE,
    BREADCRUMB,
    REPORT,
}
