package app.ui.callbacks;

import android.util.Log;

import app.flow2.FlowSink;
import app.tasks.AppUtils;
import continuations.Continuation;
import kotlin.Unit;
import quotes.ExportState;

/**
 * Stateless sink shared through INSTANCE; it only logs and always returns Unit.
 */
public final class QuoteOfDayLogger implements FlowSink {
    public static final QuoteOfDayLogger INSTANCE = new QuoteOfDayLogger();

    @Override
    public final Object emit(Object value, Continuation continuation) {
        ExportState exportState = (ExportState) value;
        // States that carry a quote are ignored; only the null case is logged.
        if (exportState.quote == null) {
            AppUtils.consume(Log.d("QuotesDebug", "Quote of Day: null (loading=" + exportState.loading + ", error=" + exportState.error + ")"));
        }
        return Unit.INSTANCE;
    }
}
