package app.ui.callbacks

/**
 * The name ExploreFragmentHandler kind 5 starts a tapped jump-into-a-mix card under: the class is
 * [ExploreJumpIntoMixAction] (same constructor and run()).
 */
typealias JumpIntoMixCoroutine = ExploreJumpIntoMixAction
