/*
 * Receiver of emitted values, one emit call per value.
 */
package app.flow2;

public interface FlowSink {
    Object emit(Object obj, kotlin.coroutines.Continuation continuation);
}
