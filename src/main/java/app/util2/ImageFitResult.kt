package app.util2

/** Outcome of fitting the criteria screen's top image above its action button. */
enum class ImageFitResult { KEPT, SHORTENED, NOT_LAID_OUT_YET }
