package app.home.model

/** How an upgrade entry opens: through the paywall, or straight to the special offer. */
enum class PaywallDoor { THROUGH_THE_PAYWALL_ROUTE, STRAIGHT_TO_THE_SPECIAL_OFFER }
