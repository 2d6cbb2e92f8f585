package app.copy

/** A screen or card that shows upgrade copy, and the family whose published copy it reads. */
enum class CopyScreen(val family: CategoryComparator) {
    PREMIUM_TAB(CategoryComparator.PAYWALL),
    PREMIUM_TAB_LABEL(CategoryComparator.PAYWALL),
    SPECIAL_OFFER_CURRENT_DESIGN(CategoryComparator.SPECIAL_OFFER),
    SPECIAL_OFFER_ORIGINAL_DESIGN(CategoryComparator.SPECIAL_OFFER),
    LIBRARY_MIXES_CARD(CategoryComparator.UPSELL),
    MIX_LIMIT_SHEET(CategoryComparator.UPSELL),
    PLAYER_CARD(CategoryComparator.UPSELL),
    HOME_UPGRADE_CARD(CategoryComparator.UPSELL),
    HOME_OFFER_CARD(CategoryComparator.SPECIAL_OFFER),
    RENEW_SHEET(CategoryComparator.UPSELL),
    SOUNDS_BUTTON(CategoryComparator.UPSELL),
    ISOCHRONIC_NOTICE(CategoryComparator.UPSELL),
    /** The explore page's breathing card (its unlock button, CardLabel.EXPLORE_BELRENIA_UNLOCK_BUTTON). */
    EXPLORE_BELRENIA(CategoryComparator.UPSELL),
}
