/*
 * Wraps a single ReplayArm value as a replay.
 */
package app.home.model

data class Replay(val arm: ReplayArm)
