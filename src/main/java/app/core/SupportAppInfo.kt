/*
 * Groups a header with app version, device and screen-type rows.
 */
package app.core

data class SupportAppInfo(
    val header: String,
    val appVersion: InfoRow,
    val device: InfoRow,
    val screenType: InfoRow,
)
