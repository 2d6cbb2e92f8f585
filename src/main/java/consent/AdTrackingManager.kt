package consent

// The splash screen names the ad tracking engine from this package.
typealias AdTrackingManager = app.consent.AdTrackingManager
