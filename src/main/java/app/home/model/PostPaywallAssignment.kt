package app.home.model

/**
 * arm holds an AuthProvider; all three fields count for equality.
 */
data class PostPaywallAssignment(
    val arm: AuthProvider,
    val variantId: String,
    val enrollment: PostPaywallEnrollment,
)
