package app.home.model

/** A mix whose playback started before its download batch ended. */
data class MixStartedBeforeBatchEnded(val batchId: Long, val mixId: String)
