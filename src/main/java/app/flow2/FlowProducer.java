/*
 * Source of values that delivers them to a FlowSink under a continuation.
 */
package app.flow2;

public interface FlowProducer {
    Object collect(FlowSink flowSink, n8.a_2 continuation);
}
