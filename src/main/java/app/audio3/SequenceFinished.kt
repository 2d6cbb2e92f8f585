package app.audio3

import app.util2.ProgressUpdate

/**
 * Progress update of a breathing sequence with no steps: the exercise stops.
 */
internal object SequenceFinished : ProgressUpdate()
