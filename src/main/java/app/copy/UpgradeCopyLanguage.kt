package app.copy

/** The languages the upgrade copy can be published in: the consent text's language list, by its tag. */
typealias UpgradeCopyLanguage = app.consent.Language
