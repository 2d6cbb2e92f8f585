// Kinds 0, 2 and 3 of app.controls.DispatchRunnable (the R8-merged bag in src/main/java/app/controls/DispatchRunnable.kt)
// kept here, out of the build: no project code builds these kinds (the app builds 1, MixesExploreFragment's rows, and
// 4 through the holder constructor, PracticeCardAdapter). They are merged copies of library internals under names that
// exist nowhere: a media player listener set's queued event (0, ListenerEntry/ListenerEvent), a result relay (2,
// TabEventRelay/ResultCallbacks) and Firestore's stream logging (3, StreamCallback/StreamListener). Move them back into
// run()'s when, with these imports, when their types exist.
package app.controls

import app.events.ResultCallbacks
import app.rpc.StreamListener
import app.stream.StreamCallback
import app.tabs.TabEventRelay
import com.google.android.gms.internal.measurement.f2_2
import com.google.protobuf.a_2
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArraySet

// override fun run() { when (index) {
            0 -> {
                // The set iterates over a snapshot, so listeners added or removed during dispatch
                // don't affect this pass. An action of -1 adds nothing.
                for (stateRunnable in subject as CopyOnWriteArraySet<ListenerEntry>) {
                    if (!stateRunnable.checked) {
                        if (action != -1) {
                            stateRunnable.listener.add(action)
                        }
                        stateRunnable.done = true
                        (subjectKey as ListenerEvent).invoke(stateRunnable.item)
                    }
                }
            }
            2 -> {
                ((subject as TabEventRelay).callbacks as ResultCallbacks).deliver(action, subjectKey as Serializable)
            }
            3 -> {
                val streamListener = (subject as StreamCallback).listener as StreamListener
                val simpleName = streamListener.javaClass.simpleName
                val objectHashCode = System.identityHashCode(streamListener)
                val msgObj = subjectKey as a_2
                f2_2.g(1, simpleName, "(%x) Stream received (%s): %s", objectHashCode, action, msgObj)
                // Only action 1 goes to the primary handler; any other value goes to the secondary
                // one.
                if (action == 1) {
                    streamListener.onPrimaryMessage(msgObj)
                } else {
                    streamListener.onSecondaryMessage(msgObj)
                }
            }
