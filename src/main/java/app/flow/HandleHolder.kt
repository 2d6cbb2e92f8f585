package app.flow

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

/**
 * [ViewModel] that holds a [SavedStateHandle].
 */
class HandleHolder(@JvmField val handle: SavedStateHandle) : ViewModel()
