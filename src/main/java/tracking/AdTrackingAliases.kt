package tracking

// The launch code names the ad tracking engine and its types from this package.
typealias AdTrackingManager = app.consent.AdTrackingManager
typealias ConsentApplyTiming = app.consent.ConsentApplyTiming
typealias TrackingOn = app.consent.Track
typealias TrackingOff = app.consent.DoNotTrack
typealias MixpanelWrapper = app.analytics.AnalyticsTracker
