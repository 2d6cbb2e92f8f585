package app.functions

import com.google.firebase.FirebaseOptions
import javax.inject.Provider

/**
 * Supplies a value depending on [kind]: the project ID of wrapped options (0), a new
 * [FunctionsInstanceCache] for a wrapped [FunctionsFactory] (1), or the wrapped instance itself.
 */
class InstanceProvider(val kind: Int, val value: Any?) : Provider<Any?> {
  override fun get(): Any? {
    return when (kind) {
      // Kinds 0 and 1 need value to be another InstanceProvider, or the cast throws. Kind 1 builds
      // a new cache on every get().
      1 -> FunctionsInstanceCache(
        (value as InstanceProvider).value as FunctionsFactory
      )
      0 -> ((value as InstanceProvider).value as FirebaseOptions).projectId
      else -> value
    }
  }

  companion object {
    /** Creates an [InstanceProvider] wrapping the provided instance.  */
    @JvmStatic
    fun of(instance: Any?): InstanceProvider {
      if (instance != null) {
        // Instances from of() always use kind 2, so get() returns them unchanged.
        return InstanceProvider(
          2,
          instance
        )
      } else {
        throw NullPointerException("instance cannot be null")
      }
    }
  }
}
