package app.home.model

/**
 * One ambient player failure run: how many attempts it took and how it ended ("gave_up" or
 * "recovered", the [outcome]), with the error code name and the cause's class.
 */
data class FailureReport(
    val attemptIndex: Int,
    val exceptionMessage: String,
    val exceptionTypeName: String?,
    val exceptionClassName: String?,
) {
    val outcome: String get() = exceptionMessage

    /** The report as analytics properties (the bag member `f2_2.a(report)` returns this). */
    fun toProperties(): Map<String, Any?> = mapOf(
        "attempt" to attemptIndex,
        "outcome" to outcome,
        "error_code" to exceptionTypeName,
        "exception_class" to exceptionClassName,
    )
}
