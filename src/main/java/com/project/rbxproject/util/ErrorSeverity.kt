/*
 * Severity levels that decide how ErrorHandler logs and reports errors.
 */
package com.project.rbxproject.util

enum class ErrorSeverity {
    INFO,
    WARNING,
    ERROR,
    CRITICAL
}
