package app.tasks4

/** Written from its caller (AppCheckProbeTracker, which only casts to it): an App Check token. */
abstract class AppCheckToken
