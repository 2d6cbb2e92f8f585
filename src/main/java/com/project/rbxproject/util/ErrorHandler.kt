package com.project.rbxproject.util

import app.analytics.AnalyticsTracker
import app.analytics.ReviewPromptManager
import android.util.Log
import kotlinx.coroutines.TimeoutCancellationException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

/**
 * Centralized error handling utility.
 * Logs errors, tracks them in Mixpanel, and reports to Crashlytics.
 */
object ErrorHandler {

    private const val TAG = "ErrorHandler"

    // Set through init
    private var mixpanelWrapper: AnalyticsTracker? = null

    /**
     * Initialize error tracking with dependencies
     */
    fun init(wrapper: AnalyticsTracker) {
        mixpanelWrapper = wrapper
    }

    /**
     * Handle an error: log, track, and optionally report
     * @param error The AppError to handle
     * @param context Optional context description
     */
    fun handle(error: AppError, context: String? = null): AppError {
        // A coroutine cancellation within the first ten links of the cause chain
        // (other than a timeout cancellation) is not a real failure: it is
        // neither logged, tracked nor reported.
        val cause = error.cause
        // The walk is capped at ten links, so a cause chain that loops back on itself cannot make
        // this check run forever.
        if (cause != null &&
            generateSequence(cause) { it.cause }.take(10)
                .any { it !is TimeoutCancellationException && it is CancellationException }
        ) {
            Timber.w("[ErrorHandler] swallowed coroutine cancellation as ${error::class.simpleName} at ${context ?: "unknown call site"}; not reporting")
            // The error is still returned unchanged, so callers can branch on it even though
            // nothing was logged.
            return error
        }
        val contextStr = if (context != null) "[$context] " else ""
        val fullMessage = "$contextStr${error.getTechnicalDetails()}"

        // 1. Log locally based on severity
        when (error.severity) {
            // INFO is not written to logcat but still reaches analytics tracking below.
            ErrorSeverity.INFO -> {}
            ErrorSeverity.WARNING -> Log.w(TAG, fullMessage)
            ErrorSeverity.ERROR -> Log.e(TAG, fullMessage)
            ErrorSeverity.CRITICAL -> Log.e(TAG, fullMessage)
        }

        // 2. Track in Mixpanel
        trackError(error, context)

        // 3. Report to Crashlytics for ERROR and CRITICAL
        if (error.severity == ErrorSeverity.ERROR || error.severity == ErrorSeverity.CRITICAL) {
            reportToCrashlytics(error, context)
            // reportToCrashlytics catches its own exceptions, so this timestamp is still set when
            // reporting fails, for ERROR and CRITICAL only.
            ReviewPromptManager.lastErrorAt = System.currentTimeMillis()
        }

        return error
    }

    /**
     * Convert a throwable to an AppError and handle it
     * @param exception The caught exception
     * @param context Optional context description
     */
    fun fromException(exception: Throwable, context: String? = null): AppError {
        // UnknownHostException and SocketTimeoutException are IOExceptions, so this first branch
        // takes every IOException; branch order decides the type for overlapping classes.
        val error = when (exception) {
            is UnknownHostException, is SocketTimeoutException, is IOException -> {
                // The fixed user-facing text ignores the exception's own message; the exception is
                // kept as the cause.
                AppError.NetworkError(
                    message = "Network connection error. Please check your internet connection.",
                    cause = exception
                )
            }
            is IllegalArgumentException, is IllegalStateException -> {
                // A CancellationException is an IllegalStateException and lands here, then handle
                // swallows it because it is the cause.
                AppError.ValidationError(
                    message = exception.message ?: "Invalid input or state.",
                    cause = exception
                )
            }
            is SecurityException -> {
                AppError.PermissionError(
                    message = exception.message ?: "Permission denied.",
                    cause = exception
                )
            }
            else -> {
                AppError.UnknownError(
                    message = exception.message ?: "An unexpected error occurred.",
                    cause = exception
                )
            }
        }
        return handle(error, context)
    }

    /**
     * Report error to Firebase Crashlytics
     */
    private fun reportToCrashlytics(error: AppError, context: String?) {
        try {
            FirebaseCrashlytics.getInstance().apply {
                // simpleName is null for anonymous classes; orEmpty sends an empty key value
                // instead.
                setCustomKey("error_type", error::class.simpleName.orEmpty())
                setCustomKey("error_severity", error.severity.name)
                setCustomKey("is_retryable", error.isRetryable.toString())

                if (context != null) {
                    log("[$context] ${error.getTechnicalDetails()}")
                } else {
                    log(error.getTechnicalDetails())
                }

                if (error.cause != null) {
                    // Recording the original cause keeps its stack trace; the synthetic exception
                    // below carries this method's stack instead.
                    recordException(error.cause!!)
                } else {
                    recordException(Exception("${error::class.simpleName}: ${error.message}"))
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed to report error to Crashlytics", e)
        }
    }

    /**
     * Track error in Mixpanel for analytics
     */
    private fun trackError(error: AppError, context: String?) {
        try {
            // Values must be non-null, so optional fields are added only through let when present.
            val eventProperties = mutableMapOf<String, Any>(
                "error_type" to (error::class.simpleName.orEmpty()),
                "error_message" to error.message,
                "error_severity" to error.severity.name,
                "is_retryable" to error.isRetryable,
            )

            if (context != null) eventProperties["context"] = context

            // Add specific context based on error type
            when (error) {
                is AppError.NetworkError -> {
                    error.errorCode?.let { eventProperties["error_code"] = it }
                }
                is AppError.PremiumError -> {
                    eventProperties["premium_error_type"] = error.errorType.name
                }
                is AppError.ContentError -> {
                    error.contentType?.let { eventProperties["content_type"] = it }
                }
                is AppError.AudioError -> {
                    error.audioType?.let { eventProperties["audio_type"] = it }
                }
                is AppError.ValidationError -> {
                    error.field?.let { eventProperties["field"] = it }
                }
                is AppError.PermissionError -> {
                    error.permission?.let { eventProperties["permission"] = it }
                }
                is AppError.FirebaseError -> {
                    error.operation?.let { eventProperties["operation"] = it }
                }
                is AppError.DatabaseError -> {
                    error.operation?.let { eventProperties["operation"] = it }
                }
                is AppError.UnknownError -> { /* no additional context */ }
            }

            // Without a prior init call this is a silent no-op.
            mixpanelWrapper?.trackEventWithProperties(
                "app_error",
                eventProperties
            )

            // Track specific audio playback failures
            if (error is AppError.AudioError) {
                // Audio errors produce two events carrying the same property map.
                mixpanelWrapper?.trackEventWithProperties(
                    "audio_playback_error",
                    eventProperties
                )
            }
        } catch (e: Exception) {
            // An analytics failure is logged and does not stop the Crashlytics step in handle.
            Log.w(TAG, "Failed to track error in analytics", e)
        }
    }
}
