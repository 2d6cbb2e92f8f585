/*
 * A DataStoreFiles case that carries a File, compared by value.
 */
package app.repository

import java.io.File

data class Downloaded internal constructor(val file: File) : DataStoreFiles()
