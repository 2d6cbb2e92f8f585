package app.util2

/** What a breathing-sequence progress tick reports ([app.audio3.Ticked], [app.audio3.Transitioned]). */
abstract class ProgressUpdate
