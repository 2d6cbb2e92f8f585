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
}
