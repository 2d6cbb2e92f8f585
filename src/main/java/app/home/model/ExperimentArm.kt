/*
 * An experiment's two arms, each with the lowercase string it is written as.
 */
package app.home.model

enum class ExperimentArm(val value: String) {
    ON("on"),
    OFF("off"),
}
