package app.bandwidth

import android.content.Context

/**
 * Written from its caller (TaggedRunnable kind 3, a network-type change reaching a [MeterListener]):
 * the bandwidth estimate kept per network type, with its running sample window. The estimate for a
 * new network type and the report of the finished sample are left to the implementation.
 */
abstract class BandwidthEstimate(
    @JvmField val context: Context?,
    @JvmField val resetOnNetworkChange: Boolean,
    @JvmField val samples: SampleWindow,
) {
    @JvmField var networkType = 0
    @JvmField var countryCode: String? = null
    @JvmField var bitrateEstimate = 0L
    @JvmField var activeTransfers = 0
    @JvmField var sampleStartMs = 0L
    @JvmField var sampleBytes = 0L
    @JvmField var totalBytes = 0L
    @JvmField var totalElapsedMs = 0L

    abstract fun initialEstimate(networkType: Int): Long

    abstract fun reportSample(elapsedMs: Int, bytes: Long, bitrateEstimate: Long)
}
