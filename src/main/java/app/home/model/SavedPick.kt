/*
 * Records when a pick was made in milliseconds, its goal, the chosen mix ids, and two flags.
 */
package app.home.model

data class SavedPick(
    val pickedAtMs: Long,
    val goal: MixGoal,
    val mixIds: ArrayList<String>,
    val filledForPro: Boolean,
    val fromRecentActivity: Boolean,
)
