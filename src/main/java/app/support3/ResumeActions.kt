package app.support3

/** Resume paths PlayPageViewModel.resumePlayback picks besides RearmAfterTimer (written from it). */
object ResumeAmbientOnly

object ResumeBeatSegment
