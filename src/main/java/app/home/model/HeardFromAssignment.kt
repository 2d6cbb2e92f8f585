package app.home.model

/** An experiment arm and its variant id. */
data class HeardFromAssignment(val arm: ExperimentArm, val variantId: String)
