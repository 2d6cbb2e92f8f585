package app.nordeza;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import app.sound.model.Quote;
import app.state.ExportState;
import java.util.List;

import kotlin.Unit;

/**
 * Sink whose emit is chosen by kind: 0 takes a nullable Quote, and any other kind takes a Boolean.
 */
public final class QuoteUpdater implements FlowCollector<Object> {
    public final int kind;
    public final QuotesViewModel owner;
    public QuoteUpdater(QuotesViewModel owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
    @Override
    public final Object emit(Object obj, Continuation<? super Unit> continuation) {
        switch (this.kind) {
            case 0:
                Quote quote = (Quote) obj;
                MutableStateFlow<ExportState> mutableStateFlow = owner.state;
                // Repeats until compareAndSet succeeds for the value just read. The new state
                // depends only on quote, so a retry rebuilds the same state.
                while (true) {
                    ExportState value = mutableStateFlow.getValue();
                    // A null quote sets the "No quote of day available" message. Any other quote
                    // clears it.
                    if (mutableStateFlow.compareAndSet(value, new ExportState(quote, false, quote == null ? "No quote of day available" : null))) {
                        return Unit.INSTANCE;
                    }
                }
            default:
                ((Boolean) obj).getClass();
                QuotesViewModel quotesViewModel = owner;
                // Refreshes only when the quote list is empty. A suspended refresh hands
                // COROUTINE_SUSPENDED back to the caller.
                if (((List) quotesViewModel.repository.quotesFlow.getValue()).isEmpty()) {
                    Object flush = quotesViewModel.repository.refreshQuotes(continuation);
                    return flush == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? flush : Unit.INSTANCE;
                }
                return Unit.INSTANCE;
        }
    }
}
