package app

// The application observes its process lifecycle with the foreground observer of app.premium.
typealias AppProcessObserver = app.premium.ForegroundObserver
