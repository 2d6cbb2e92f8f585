package app.sound.model

import belrenia.BelreniaListItem

/**
 * Listed beside BelreniaDataItem; timeRemaining and ltoPrice may be null.
 */
data class MarketingCardItem(
    val hasFreeTrial: Boolean,
    val savePercent: Int,
    val isLTOActive: Boolean,
    val timeRemaining: String?,
    val ltoPrice: String?
) : BelreniaListItem()
