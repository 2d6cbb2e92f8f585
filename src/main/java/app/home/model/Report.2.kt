/*
 * Value record of outcome, last error code name, recovery attempts and optional cause class.
 */
package app.home.model

data class Report(
    val outcome: String,
    val lastErrorCodeName: String,
    val recoveryAttempts: Int,
    val causeClassName: String?,
)
