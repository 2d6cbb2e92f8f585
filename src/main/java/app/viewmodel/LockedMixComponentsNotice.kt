/*
 * Holds a locked-mix-components notice with its count, expiry, action label and copy variant.
 */
package app.viewmodel

data class LockedMixComponentsNotice(
    val message: String,
    val lockedCount: Int,
    val expiresAtElapsedMs: Long,
    val actionLabel: String,
    val upgradeCopyVariant: String
)
