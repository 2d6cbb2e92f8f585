package app.callbacks

import app.copy.CopyValue

/** The onboarding copy published by the server: entries by key, its variant id and its apply version. */
class CopySnapshot(val entries: Map<String, CopyValue>, val variantId: String, val version: Int)
