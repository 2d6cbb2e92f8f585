package app.home.model

/** How a content sync went wrong: no documents, a failed fetch, or documents that did not map. */
enum class AnswerKind(val key: String) {
    EMPTY_ANSWER("empty_answer"),
    FETCH_ERROR("fetch_error"),
    MAPPING_ERROR("mapping_error");

    val label: String get() = key
}
