/*
 * Why something stayed unresolved, from offline or timed out to a plain failure.
 */
package app.home.model

enum class UnresolvedReason {
    OFFLINE,
    TIMED_OUT,
    NO_FREE_ITEM,
    NEEDS_DOWNLOAD,
    RESOLVE_FAILED,
    FAILED,
}
