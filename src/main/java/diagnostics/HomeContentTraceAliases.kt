package diagnostics

// The launch code names the home-content trace's lifecycle hooks from this package.
typealias HomeContentTraceCallbacks = app.monitor.ActivityStartupTimer
typealias HomeContentTraceObserver = app.monitor.ForegroundObserver
