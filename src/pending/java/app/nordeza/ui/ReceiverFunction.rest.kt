// Variants 1 and 4 of app.nordeza.ui.ReceiverFunction (src/main/java/app/nordeza/ui/ReceiverFunction.kt), kept
// here out of the build: they are bound references into library internals (a coroutines job's exception handler
// under its R8 name G8.j0_2, and Firestore's resource-path encoding with pairs.PathMessage and a PathRequest.setPath
// the served jars do not have); no project code builds these variants (CustomFragment builds variant 2).
// Move them back into invoke (with import G8.j0_2, pairs.PathMessage, app.proto.PathRequest) if those types exist.
package app.nordeza.ui

// override fun invoke(p1: Any?): Any? { when (variant) {
            1 -> { (receiver as j0_2).l(p1 as Throwable); return Unit }
            4 -> {
            val message = p1 as PathMessage
            // The path gets a leading "/", so "a/b" becomes "/a/b".
            return PathRequest.newBuilder()
                .setPath("/" + message.path())
                .build()
            }
