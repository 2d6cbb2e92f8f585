package storage

import java.io.FileNotFoundException
import java.io.IOException

/** A file was not found because credential-encrypted storage is still locked. */
class StorageAccessException(cause: FileNotFoundException) :
    IOException("File could not be read: credential-encrypted storage is unavailable", cause)
