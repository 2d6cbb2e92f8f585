package app.copy

/** One family and language of the upgrade copy. */
data class UpgradeCopyKey(val family: CategoryComparator, val language: UpgradeCopyLanguage) {
    /** The Remote Config parameter name. */
    fun storageKey(): String = "upgrade_copy_${family.code}_${language.tag}"

    companion object {
        /** Every key, by its storage key. */
        val CACHE: Map<String, UpgradeCopyKey> = buildMap {
            // One key per family and language pair; for example, 3 families and 4 languages give
            // 12 keys.
            for (family in CategoryComparator.entries) {
                for (language in UpgradeCopyLanguage.entries) {
                    val cell = UpgradeCopyKey(family, language)
                    // This map reverses storageKey(); if two pairs gave the same string, the later
                    // pair would replace the earlier.
                    put(cell.storageKey(), cell)
                }
            }
        }
    }
}
