package app.bandwidth

/**
 * Written from its caller (TaggedRunnable kind 3): the weakly held listener of a ReadingTracker,
 * whose [estimator] follows each network-type change.
 */
class MeterListener(@JvmField val estimator: BandwidthEstimate)
