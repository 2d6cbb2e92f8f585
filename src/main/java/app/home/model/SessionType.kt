package app.home.model

/** Which flow a sound session belongs to. */
enum class SessionType {
    ONBOARDING,
}
