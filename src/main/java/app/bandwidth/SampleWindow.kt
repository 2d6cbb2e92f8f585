package app.bandwidth

/** Written from its caller (TaggedRunnable kind 3): the samples of a [BandwidthEstimate], cleared on a network change. */
class SampleWindow {
    @JvmField val entries = ArrayList<Any?>()
    @JvmField var recentIndex = -1
    @JvmField var nextIndex = 0
    @JvmField var totalWeight = 0
}
