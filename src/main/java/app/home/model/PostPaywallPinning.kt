/*
 * Holds an assignment and an isNewPin flag; toString prints it with a Pinning label.
 */
package app.home.model

data class PostPaywallPinning(
    val assignment: PostPaywallAssignment,
    val isNewPin: Boolean,
) {
    override fun toString(): String = "Pinning(assignment=$assignment, isNewPin=$isNewPin)"
}
