package app.repository

import app.home.model.SoundFileOnDisk

/** A file judged half written, with its state on disk and the time from its marker. */
class HalfWrittenFile(
    val fileName: String,
    val fileNow: SoundFileOnDisk,
    val markerTime: Long,
)
