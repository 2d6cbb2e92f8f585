// The third constructor of app.recent.activity.RecentActivityRepository
// (src/main/java/app/recent/activity/RecentActivityRepository.kt), kept here out of the build: it is Crashlytics' own
// user metadata (session id, file store, background worker, the key maps and the user-id AtomicMarkableReference
// under R8 names, A5.d_2, v5.d_2, A0.c_2, b3.a_2, w5.h_2), merged into the bag; no project code builds it
// (OnboardingSoundBed builds the media-volume form). Its slot `source` is now named `database`, as the tasks read it.
// Move it back if those internals are ever reachable.
package app.recent.activity

//    constructor(id: String, storage: A5.d_2, worker: v5.d_2) {
//        onReading = A0.c_2(this, false)
//        volumeObserver = A0.c_2(this, true)
//        observerJob = b3.a_2()
//        pendingReads = AtomicMarkableReference<Any?>(null, false)
//        readDispatcher = id
//        source = w5.h_2(storage)
//        deliveryScope = worker
//    }
