package app.home.model

/** Which screen follows the paywall after a purchase. */
enum class AssignmentOwner(val wireName: String) {
    HOME("home"),
    POST_PURCHASE("post_purchase"),
}
