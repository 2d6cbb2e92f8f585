/*
 * A ProgressListener value carrying one NordezaRepositoryCore as its reason.
 */
package app.home.model

data class Skip(
    val reason: NordezaRepositoryCore,
) : ProgressListener
