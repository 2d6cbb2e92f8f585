package app.flow2;

/**
 * Receiver of values. emit may return COROUTINE_SUSPENDED.
 */
public interface FlowSink {
    Object emit(Object obj, n8.a_2 continuation);
}
