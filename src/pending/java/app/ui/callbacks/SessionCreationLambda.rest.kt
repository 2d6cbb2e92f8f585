// Kind 1 of app.ui.callbacks.SessionCreationLambda (src/main/java/app/ui/callbacks/SessionCreationLambda.kt), kept here
// out of the build: it is kotlinx.serialization's own lazy array of element descriptors (SerialDescriptor, StructureKind
// and the enum descriptor under R8 names, T8.f_2, T8.k, V8.t_2), merged into the bag; no project code builds kind 1
// (SessionCreationV2Fragment builds kind 0). Move it back (constructor, imports and the when branch, with the kind-0
// branch as `0 ->` again) if those internals are ever reachable.
package app.ui.callbacks

// import app.nordeza.FunctionDispatcher
// import com.google.android.gms.internal.play_billing.q0_2
// import T8.f_2
// import T8.k
// import V8.t_2

//    constructor(index: Int, subject: String, payload: t_2) : this(1, index, subject, payload)

//        else -> {
//            val items = payload as t_2
//            // index must not exceed the size of items.e; subject "a" with entry "x" gives the name
//            // "a.x".
//            Array(index) { q0_2.i("" + (subject as String) + "." + (items.e[it]), k.h, emptyArray<f_2>(), FunctionDispatcher(5)) }
//        }
