package app.repository

import app.home.model.SoundTransferMarker
import java.io.File

/** A running sound transfer: the target file and how it stood before the transfer. */
data class HalfWrittenEntry(val file: File, val marker: SoundTransferMarker)
