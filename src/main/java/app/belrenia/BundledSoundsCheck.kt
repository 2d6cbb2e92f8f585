package app.belrenia

import app.sound.model.MixWithComponents

/**
 * True if any ambient sound in the selected mix is neither bundled nor cached locally.
 */
internal fun mixNeedsDownload(
    mix: MixWithComponents,
    isBundled: (String) -> Boolean,
    fileExists: (String) -> Boolean,
): Boolean = anySoundMissing(mix.ambientSounds.map { it.ambientItem.soundId }, isBundled, fileExists)

/** True if any non-null sound id is neither bundled nor present as a local file. */
internal fun anySoundMissing(
    soundIds: List<String?>,
    isBundled: (String) -> Boolean,
    fileExists: (String) -> Boolean,
): Boolean = soundIds.any { soundId ->
    soundId != null && !isBundled(soundId) && !fileExists(soundId)
}
