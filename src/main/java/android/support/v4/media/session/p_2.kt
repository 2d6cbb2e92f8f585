package android.support.v4.media.session

/**
 * Written from its callers (TaggedRunnable kind 11, posted by MainDestinationListener:63 with
 * MainActivity's bottom navigation helper): [e] the BottomNavigationView, [i] the ViewGroup it
 * sits in and [v] the ImageView glow drawn under the selected icon.
 */
class p_2(@JvmField val e: Any?, @JvmField val i: Any?, @JvmField val v: Any?)
