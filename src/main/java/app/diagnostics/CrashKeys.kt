package app.diagnostics

import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Written from its caller (MainDestinationListener): sets a crash report key to what [value] gives. */
object CrashKeys {
    fun record(key: String, value: () -> Any?) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value().toString())
    }
}
