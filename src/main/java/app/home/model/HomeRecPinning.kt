/*
 * Holds an assignment and an isNewPin flag; toString prints it with a Pinning label.
 */
package app.home.model

data class HomeRecPinning(
    val assignment: HomeRecAssignment,
    val isNewPin: Boolean,
) {
    override fun toString(): String = "Pinning(assignment=$assignment, isNewPin=$isNewPin)"
}
