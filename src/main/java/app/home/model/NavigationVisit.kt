package app.home.model

/** What a destination change means for the screen-visit event. */
enum class NavigationVisit {
    NOT_A_VISIT,
    SEND_NOW,
    SEND_IF_STILL_SHOWN_WHEN_THE_ACTIVITY_RESUMES,
}
