/*
 * A label and its value, forming one row of SupportAppInfo.
 */
package app.core

data class InfoRow(val label: String, val value: String)
