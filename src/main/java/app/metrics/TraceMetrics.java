/*
 * Copies frame counts into a performance trace as metrics, then logs. Each count is written only
 * when it is above zero.
 */
package app.metrics;

import com.google.firebase.perf.metrics.Trace;

import frames.FrameCounts;
import logging.PerfLogger;

public abstract class TraceMetrics {
    public static final PerfLogger logger = PerfLogger.getInstance();

    public static void putFrameMetrics(Trace trace, FrameCounts counts) {
        int total = counts.totalFrames;
        // Counts of zero or below are skipped, so a trace with no frames gets no "_fr_*" metrics.
        if (total > 0) {
            trace.putMetric("_fr_tot", total);
        }
        int i2 = counts.slowFrames;
        if (i2 > 0) {
            trace.putMetric("_fr_slo", i2);
        }
        int i3 = counts.frozenFrames;
        if (i3 > 0) {
            trace.putMetric("_fr_fzn", i3);
        }
        String name = trace.v;
        logger.log();
    }
}
