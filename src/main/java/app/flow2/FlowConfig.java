package app.flow2;

/**
 * Holds concurrency, which stays 0 whatever the system property holds.
 */
public abstract class FlowConfig {
    public static final int concurrency;

    static {
        concurrency = 0;
        // the property is read, but its value is not kept
        L8.a_2.h("kotlinx.coroutines.flow.defaultConcurrency", 16, 1, Integer.MAX_VALUE);
    }
}
