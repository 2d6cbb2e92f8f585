package app.functions

import android.util.Log
import com.google.android.gms.tasks.Task

/**
 * Hands the App Check provider to the [CustomItemClickListener] and turns App Check token
 * results into completed tasks.
 */
class AppCheckTokenFetcher(val tokenHolder: CustomItemClickListener) :
  e6.a_2<k5.b_2>, W3.g_2<i5.c_2, Any?> {
  /**
   * Stores the App Check provider and registers a token listener on it.
   */
  override fun h(p: e6.b_2<k5.b_2>) {
    val appCheckProvider = p.get()
    // The provider is kept on the holder so its App Check state can be read from there later.
    tokenHolder.appCheckProviderRef.set(appCheckProvider)
    val appCheckListener = EmptyAppCheckListener()
    (appCheckProvider as i5.f_2).a(appCheckListener)
  }

  /**
   * Returns a completed task holding the token of [result], logging its error if there is one.
   */
  override fun m(result: i5.c_2): Task<Any?> {
    // A token error is only logged. The returned task still completes with whatever token value
    // the result holds.
    if (result.b != null) {
      Log.w(
        TAG,
        "Error getting App Check token. Error: " + result.b
      )
    }
    return d2.a_2.k(result.a)
  }

  companion object {
    /** Log tag used for App Check token errors. */
    private const val TAG = "FirebaseContextProvider"
  }
}
