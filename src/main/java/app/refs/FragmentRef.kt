package app.refs

/** The screen a list row's tap goes to (DispatchingClickListener/KeyedTargetEvent kind 23 reads [fragment]). */
class FragmentRef(@JvmField val fragment: Any?)
