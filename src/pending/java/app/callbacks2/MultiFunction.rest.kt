// Kinds 0, 5, 14, 16, 27 and 28 of app.callbacks2.MultiFunction (src/main/java/app/callbacks2/MultiFunction.kt), kept
// here out of the build: they name classes that exist nowhere (app.remoteconfig.SessionOutcome, app.navigation's
// AppViewModel and StateHolder, app.coroutines.DispatcherElement, app.nordeza.Priority); kind 0 is the Firebase
// Sessions configs DataStore's corruption handler and kind 16 the executor dispatcher key's safe cast. No knot file
// builds these kinds (only app/callbacks2/CoreServiceFactory.kt, outside the knot, builds kind 0). Move them back
// into invoke's when, with these imports, when those classes exist.
package app.callbacks2

import app.nordeza.Priority
import app.navigation.StateHolder
import app.coroutines.DispatcherElement
import app.navigation.AppViewModel
import app.remoteconfig.SessionOutcome

// override fun invoke(p1: Any?): Any? { when (kind) {
            0 -> {
                val ex = p1 as CorruptionException
                Log.w("FirebaseSessions", "CorruptionException in session configs DataStore", ex)
                // Used when the session-configs DataStore is corrupt. It logs the exception and
                // returns the default outcome instead of the unreadable data.
                return SessionOutcome.defaultValue
            }
            5 -> {
                p1 as InitializerScope
                return AppViewModel()
            }
            14 -> {
                p1 as InitializerScope
                return StateHolder()
            }
            16 -> {
                val it = p1 as CoroutineContext.Element
                return it as? DispatcherElement
            }
            27 -> {
                val it = p1 as Priority
                return it.name
            }
            28 -> {
                val it = p1 as Priority
                return it.name
            }
