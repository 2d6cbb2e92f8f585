package app.repository

suspend fun FirestoreNordezaRepository.loadCategoryNames(): List<String> {
    // distinct keeps the first occurrence of each name, preserving refresh order.
    return refreshFromServer().map { it.categoryName }.distinct().toList()
}
