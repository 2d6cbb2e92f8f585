package domain

/** The premium screens the post-paywall player never opens over. */
enum class PremiumScreen {
    PLAN_PICKER,
    SPECIAL_OFFER,
    CONGRATS,
    MANAGE_PREMIUM,
}
