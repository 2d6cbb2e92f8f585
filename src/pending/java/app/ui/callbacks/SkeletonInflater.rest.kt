// The other kind of app.ui.callbacks.SkeletonInflater (src/main/java/app/ui/callbacks/SkeletonInflater.kt), kept here out
// of the build: it is kotlinx.coroutines' own Mutex cancellation handler (MutexImpl's owner field and unlock under R8
// names, P8.b_2/P8.c_2), merged into the bag; no project code builds it (MixesExploreFragment builds kind 0).
// Move it back into invoke's when, as its else branch, if those internals are ever reachable.
package app.ui.callbacks

//      else -> {
//        // Cancellation handler: clears the lock owner and releases the lock.
//        second as P8.b_2
//        val mutex = first as P8.c_2
//        P8.c_2.h.set(mutex, null)
//        mutex.f(null)
//        return Unit
//      }
