/*
 * Pairs a chosen beat with the RecommendationSource it came from.
 */
package app.repository

import com.project.rbxproject.Data.NordezaDataObject

data class ResolvedRecommendation(
    val beat: NordezaDataObject,
    val resolvedFrom: RecommendationSource,
)
