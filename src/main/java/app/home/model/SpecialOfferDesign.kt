/*
 * The special offer's designs by id; findMixTag turns an id back into its design.
 */
package app.home.model

enum class SpecialOfferDesign(val id: String) {
    CURRENT("current"),
    ORIGINAL("original");

    companion object {
        /** Every design by its id. */
        val mixSelector: Map<String, SpecialOfferDesign> = entries.associateBy { it.id }

        /**
         * A null or unknown id finds no key and gives null.
         */
        fun findMixTag(id: String?): SpecialOfferDesign? = mixSelector[id]
    }
}
