/*
 * A SessionResult that carries the accepted rows together with the rows that were skipped.
 */
package app.home.model

data class Accepted(
    val rows: ArrayList<Any>,
    val skippedRows: ArrayList<Any>,
) : SessionResult
