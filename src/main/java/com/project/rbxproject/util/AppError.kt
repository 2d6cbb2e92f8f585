/*
 * Models the app's failures as a closed set of error kinds, each pinning its own severity in the
 * super constructor call while defaults supply a user-facing message and a retry flag. Defaults
 * vary by kind: network, sync, audio, subscription and content errors are retryable, but database,
 * validation, permission and unknown errors are not. getTechnicalDetails turns any instance into a
 * multi-line log string in three stages: the common fields, at most one kind-specific field, then
 * the cause's message and a shortened stack trace.
 */
package com.project.rbxproject.util

import java.io.PrintWriter
import java.io.StringWriter

/**
 * Represents an application error with user-friendly messaging.
 * Sealed class allows exhaustive when() expressions in Kotlin.
 */
sealed class AppError(
    open val message: String,
    open val cause: Throwable?,
    open val severity: ErrorSeverity,
    open val isRetryable: Boolean
) {
    /**
     * Network-related errors.
     */
    data class NetworkError(
        override val message: String = "Connection error. Please check your internet connection.",
        override val cause: Throwable? = null,
        val errorCode: Int? = null,
        override val isRetryable: Boolean = true
    ) : AppError(message, cause, ErrorSeverity.WARNING, isRetryable)

    /**
     * Firebase/backend service errors.
     */
    data class FirebaseError(
        override val message: String = "Unable to sync data. Please try again.",
        override val cause: Throwable? = null,
        val operation: String? = null,
        override val isRetryable: Boolean = true
    ) : AppError(message, cause, ErrorSeverity.ERROR, isRetryable) {
        /** The form the repositories use: the failure and the code of the operation that failed. */
        constructor(throwable: Throwable, errorCode: String) : this(cause = throwable, operation = errorCode)
    }

    /**
     * Local database errors.
     */
    data class DatabaseError(
        override val message: String = "Error accessing local data.",
        override val cause: Throwable? = null,
        val operation: String? = null,
        override val isRetryable: Boolean = false
    ) : AppError(message, cause, ErrorSeverity.ERROR, isRetryable)

    /**
     * Audio playback errors.
     */
    data class AudioError(
        override val message: String = "Audio playback error.",
        override val cause: Throwable? = null,
        val audioType: String? = null,
        override val isRetryable: Boolean = true
    ) : AppError(message, cause, ErrorSeverity.ERROR, isRetryable)

    /**
     * Premium/subscription errors.
     */
    data class PremiumError(
        override val message: String = "Subscription error. Please try again.",
        override val cause: Throwable? = null,
        val errorType: PremiumErrorType = PremiumErrorType.UNKNOWN,
        override val isRetryable: Boolean = true
    ) : AppError(message, cause, ErrorSeverity.ERROR, isRetryable) {
        /**
         * The value is non-null and defaults to UNKNOWN, so unlike the other kinds' extra fields
         * it always shows up in the technical details.
         */
        enum class PremiumErrorType {
            PURCHASE_FAILED,
            RESTORE_FAILED,
            VERIFICATION_FAILED,
            NETWORK_ERROR,
            INVALID_PURCHASE,
            USER_CANCELLED,
            UNKNOWN
        }
    }

    /**
     * Content loading errors.
     */
    data class ContentError(
        override val message: String = "Unable to load content.",
        override val cause: Throwable? = null,
        val contentType: String? = null,
        override val isRetryable: Boolean = true
    ) : AppError(message, cause, ErrorSeverity.WARNING, isRetryable)

    /**
     * Validation errors.
     */
    data class ValidationError(
        override val message: String,
        val field: String? = null,
        override val cause: Throwable? = null,
        override val isRetryable: Boolean = false
    ) : AppError(message, cause, ErrorSeverity.INFO, isRetryable)

    /**
     * Permission errors.
     */
    data class PermissionError(
        override val message: String = "Permission required for this feature.",
        val permission: String? = null,
        override val cause: Throwable? = null,
        override val isRetryable: Boolean = false
    ) : AppError(message, cause, ErrorSeverity.WARNING, isRetryable)

    /**
     * Unknown/unexpected errors.
     */
    data class UnknownError(
        override val message: String = "An unexpected error occurred.",
        override val cause: Throwable? = null,
        override val isRetryable: Boolean = false
    ) : AppError(message, cause, ErrorSeverity.CRITICAL, isRetryable)

    /**
     * Returns a technical error message suitable for logging.
     */
    fun getTechnicalDetails(): String {
        return buildString {
            // The explicit this@AppError is required because inside buildString a bare this is the
            // StringBuilder; simpleName yields the concrete subtype, for example NetworkError.
            append("Error Type: ${this@AppError::class.simpleName}")
            // This is the user-facing text, either the subtype default or a caller override; the
            // underlying exception's text is added later under Cause.
            append("\nMessage: $message")
            append("\nSeverity: $severity")
            append("\nRetryable: $isRetryable")
            
            // Binding the receiver to error lets each branch smart-cast to its subtype and read
            // its own field. A new subtype needs its own branch here, or its extra field will not
            // reach the log.
            when (val error = this@AppError) {
                is NetworkError -> {
                    // Nullable fields are appended only when set; errorCode 503 adds the line
                    // "Error Code: 503", and null adds nothing.
                    error.errorCode?.let { append("\nError Code: $it") }
                }
                is FirebaseError -> {
                    error.operation?.let { append("\nOperation: $it") }
                }
                is DatabaseError -> {
                    error.operation?.let { append("\nOperation: $it") }
                }
                is AudioError -> {
                    error.audioType?.let { append("\nAudio Type: $it") }
                }
                is PremiumError -> {
                    // errorType is appended without a null check because it can never be null.
                    append("\nError Type: ${error.errorType}")
                }
                is ContentError -> {
                    error.contentType?.let { append("\nContent Type: $it") }
                }
                is ValidationError -> {
                    error.field?.let { append("\nField: $it") }
                }
                is PermissionError -> {
                    error.permission?.let { append("\nPermission: $it") }
                }
                is UnknownError -> {}
            }
            
            // Nothing about the cause is written when it is null, which is the default for every
            // subtype.
            cause?.let {
                // A throwable without a message prints as "Cause: null" here, but its stack trace
                // is still captured below.
                append("\nCause: ${it.message}")
                val stringWriter = StringWriter()
                // Writing the trace into a StringWriter captures it as text for the log instead of
                // printing it to standard error.
                it.printStackTrace(PrintWriter(stringWriter))
                // Only the first 400 characters are kept, so a 2,000-character trace is cut to its
                // exception line and top few frames.
                append("\nStack trace: ${stringWriter.toString().take(400)}")
            }
        }
    }
}
