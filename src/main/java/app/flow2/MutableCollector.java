/*
 * Collector that can also be cancelled and offered values without suspending.
 */
package app.flow2;

public interface MutableCollector extends J8.Y_2, FlowSink {
    void cancel();
    boolean tryEmit(Object obj);
}
