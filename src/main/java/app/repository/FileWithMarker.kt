package app.repository

import app.home.model.SoundTransferMarker
import java.io.File

/** A file paired with its transfer marker. */
class FileWithMarker(
    val file: File,
    val marker: SoundTransferMarker,
)
