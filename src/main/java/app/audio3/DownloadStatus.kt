package app.audio3

/** What the mix coordinator publishes: nothing yet ([DefaultState]), a current or a playing mix. */
abstract class DownloadStatus
