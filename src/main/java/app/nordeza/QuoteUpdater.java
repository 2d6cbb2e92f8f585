package app.nordeza;

import app.flow2.FlowSink;
import app.sound.model.Quote;
import app.state.ExportState;
import java.util.List;

import kotlin.Unit;

/**
 * Sink whose emit is chosen by kind: 0 takes a nullable Quote, and any other kind takes a Boolean.
 */
public final class QuoteUpdater implements FlowSink {
    public final int kind;
    public final QuotesViewModel owner;
    public QuoteUpdater(QuotesViewModel owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
    public final Object emit(Object obj, n8.a_2 continuation) {
        switch (this.kind) {
            case 0:
                Quote quote = (Quote) obj;
                J8.p0_2 mutableStateFlow = owner.state;
                // Repeats until k returns true for the value just read by l. The new state depends
                // only on quote, so a retry rebuilds the same state.
                while (true) {
                    Object value = mutableStateFlow.l();
                    ExportState state = (ExportState) value;
                    // A null quote sets the "No quote of day available" message. Any other quote
                    // clears it.
                    if (mutableStateFlow.k(value, new ExportState(quote, false, quote == null ? "No quote of day available" : null))) {
                        return Unit.a;
                    }
                }
            default:
                ((Boolean) obj).getClass();
                QuotesViewModel quotesViewModel = owner;
                // Flushes only when the exporter list is empty. A suspended flush hands
                // COROUTINE_SUSPENDED back to the caller.
                if (((List) quotesViewModel.exporter.items.l()).isEmpty()) {
                    Object flush = quotesViewModel.exporter.flush(continuation);
                    return flush == o8.a_2.COROUTINE_SUSPENDED ? flush : Unit.a;
                }
                return Unit.a;
        }
    }
}
