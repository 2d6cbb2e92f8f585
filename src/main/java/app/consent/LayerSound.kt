package app.consent

/** Whether ad partners Meta and Google may receive attribution data. */
enum class LayerSound { META_GOOGLE_ALLOWED, META_GOOGLE_BLOCKED }
