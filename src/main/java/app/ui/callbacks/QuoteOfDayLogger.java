/*
 * Flow collector that writes a debug log line whenever an emitted export state carries no quote,
 * recording the state's loading flag and error. States that have a quote produce no output.
 */
package app.ui.callbacks;

import android.util.Log;

import kotlinx.coroutines.flow.FlowCollector;
import app.tasks.AppUtils;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import app.state.ExportState;

public final class QuoteOfDayLogger implements FlowCollector<Object> {
    /**
     * Holds no state, so one shared instance serves every collection.
     */
    public static final QuoteOfDayLogger INSTANCE = new QuoteOfDayLogger();

    @Override
    public final Object emit(Object value, Continuation<? super Unit> continuation) {
        ExportState exportState = (ExportState) value;
        if (exportState.getQuote() == null) {
            AppUtils.consume(Log.d("QuotesDebug", "Quote of Day: null (loading=" + exportState.isLoading() + ", error=" + exportState.getError() + ")"));
        }
        return Unit.INSTANCE;
    }
}
