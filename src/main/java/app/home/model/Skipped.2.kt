/*
 * Holds why parseRow left out one row; parseRows prefixes its index.
 */
package app.home.model

data class Skipped(val reason: String)
