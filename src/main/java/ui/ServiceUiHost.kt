package ui

/** The screen that MusicService reports to while it is bound; MainActivity is the only one. */
interface ServiceUiHost
