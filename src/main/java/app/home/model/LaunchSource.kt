package app.home.model

/** How the app was brought to the front, recorded by the splash screen. */
enum class LaunchSource {
    LAUNCHER,
    RECENTS,
    PLAYER_NOTIFICATION,
}
