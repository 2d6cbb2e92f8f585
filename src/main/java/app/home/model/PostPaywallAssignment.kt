package app.home.model

/**
 * arm holds an AssignmentOwner; all three fields count for equality.
 */
data class PostPaywallAssignment(
    val arm: AssignmentOwner,
    val variantId: String,
    val enrollment: PostPaywallEnrollment,
)
