/*
 * Records a skip, with a QueryTarget as its reason.
 */
package app.home.model

data class Skipped(val reason: QueryTarget)
