package app.sound.model

import belrenia.BelreniaListItem

/**
 * Shares BelreniaListItem with MarketingCardItem, so one list can hold both kinds.
 */
data class BelreniaDataItem(
    val belreniaType: BelreniaType,
    val titleRes: Int,
    val analyticsTitle: String, // Plain string for analytics
    val descriptionRes: Int,
    val backgroundImage: Int,
    val belreniaImage: Int,
    val isLocked: Boolean,
    val mainBackgroundImage:Int,
    val sequences: List<BreathingExerciseSequence>,
    val playPageBackgroundImage: Int
) : BelreniaListItem()
