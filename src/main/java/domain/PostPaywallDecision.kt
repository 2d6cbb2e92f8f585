package domain

/** Where PlaybackController sends the user once the onboarding paywall closes. */
enum class PostPaywallDecision {
    LAND_ON_HOME,
    LAND_ON_HOME_FORCED_BY_SERVER,
    OPEN_PLAYER_WITH_FIRST_FREE_ITEM,
}
