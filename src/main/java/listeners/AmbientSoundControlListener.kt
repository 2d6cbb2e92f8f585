package listeners

/** The host of the ambient and music sound lists; it receives their selections. */
interface AmbientSoundControlListener : HostActivity
