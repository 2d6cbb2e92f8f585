package app.home.model

/**
 * One evaluation pass: the cursor to persist as [newLastExaminedLineMs]
 * and the report to send, if any.
 */
data class Evaluation(val newLastExaminedLineMs: Long?, val report: Report?)
