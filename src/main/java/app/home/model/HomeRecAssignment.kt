/*
 * Pairs a HomeRecSource and variant ID with an enrollment; all three decide equality.
 */
package app.home.model

data class HomeRecAssignment(
    val source: HomeRecSource,
    val variantId: String,
    val enrollment: HomeRecEnrollment,
)
