package app.copy

import app.analytics.AnalyticsTracker

/** Reports experiment exposure and assignment events through [analyticsTracker]. */
class ExperimentReporter(val analyticsTracker: AnalyticsTracker)
