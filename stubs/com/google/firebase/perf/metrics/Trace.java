// Stand-in for Firebase Performance's Trace (not served on Maven Central): keeps metrics and
// attributes in memory and logs them with the elapsed time when stopped.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;
import java.util.LinkedHashMap;
import java.util.Map;

public class Trace {
    private final String name;
    private final Map<String, Long> metrics = new LinkedHashMap<>();
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private long startedAt = -1;

    public Trace(String name) {
        this.name = name;
    }

    public synchronized void start() {
        startedAt = SystemClock.elapsedRealtime();
    }

    public synchronized void stop() {
        long elapsed = startedAt < 0 ? 0 : SystemClock.elapsedRealtime() - startedAt;
        Log.i("Performance", name + " " + elapsed + " ms " + metrics + " " + attributes);
    }

    public synchronized void putMetric(String metricName, long value) {
        metrics.put(metricName, value);
    }

    public synchronized void incrementMetric(String metricName, long by) {
        Long old = metrics.get(metricName);
        metrics.put(metricName, (old == null ? 0 : old) + by);
    }

    public synchronized void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }
}
