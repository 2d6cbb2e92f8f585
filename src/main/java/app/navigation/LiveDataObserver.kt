package app.navigation

import androidx.lifecycle.Observer

/**
 * Passes each LiveData value to [block]. Some callers add a second argument (a Byte or Char
 * marker); it does not change what the observer does.
 */
class LiveDataObserver<T>(private val block: Function1<T, Any?>, @Suppress("UNUSED_PARAMETER") marker: Any? = null) : Observer<T> {
    override fun onChanged(value: T) {
        block(value)
    }
}
