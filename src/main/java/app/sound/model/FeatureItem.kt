/*
 * Holds a feature's icon resource, its FeatureType, and a coming-soon flag.
 */
package app.sound.model

data class FeatureItem(
    val icon: Int,
    val type: FeatureType,
    val isComingSoon: Boolean
)
