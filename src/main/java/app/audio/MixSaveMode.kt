package app.audio

/**
 * What a save from the player does (written from its callers, MixExistenceCheckLauncher, UpdateMixTitleAction and
 * MixSaveAction): [CustomItemClickListener] stores a new mix; [UpdateExistingMix] overwrites the saved mix [UpdateExistingMix.mixId].
 */
sealed interface MixSaveMode

object CustomItemClickListener : MixSaveMode

class UpdateExistingMix(val mixId: Int) : MixSaveMode
