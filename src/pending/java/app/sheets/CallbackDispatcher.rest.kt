// Branches of app.sheets.CallbackDispatcher (src/main/java/app/sheets/CallbackDispatcher.kt) kept here, out of the
// build: kind 1 is a library's session-completion handler (sends a SessionError on its event channel and closes its
// lazily made writer) and kind 2 a library's file-result factory (L8.c_2); no project code builds a
// CallbackDispatcher with kind 1 or 2, and the build has no Session, SessionError, FileResult or L8.c_2.
package app.sheets

import app.analytics.FileResult
import app.analytics.Session
import app.analytics.SessionError

// class CallbackDispatcher { override fun invoke(p1: Any?): Any? { return when (id) {
            1 -> {
                val p1 = p1 as Throwable?; val o = target as Session
                // The error event is sent only for a non-null throwable. trySend does not suspend.
                if (p1 != null) o.events.trySend(SessionError(p1))
                // The initialization check stops closing from creating the writer.
                if (o.lazyWriter.isInitialized()) o.lazyWriter.value.close()
                Unit
            }

            2 -> {
                val p1 = p1 as java.io.File
                return FileResult((target as L8.c_2).d, p1)
            }

