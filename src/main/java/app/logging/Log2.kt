package app.logging

import timber.log.Timber

// Written from its callers (LazyValueProvider kinds 19 and 28, SoundExperimentSupplier): the app's log tree.
object Log2 {
    val tree: Timber.Tree
        get() = Timber.Forest
}
