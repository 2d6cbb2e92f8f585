package app.home.model

/** Where the rows of the mixes page came from. */
enum class MixesOrigin {
    PUBLISHED,
    BUNDLED,
    CATEGORY_ROWS,
}
