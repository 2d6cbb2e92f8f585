package app.functions

/**
 *  A listener for an AppCheck token changing.
 */
class EmptyAppCheckListener : k5.a_2 {
  /**
   * Registered by AppCheckTokenFetcher.h. Every result is discarded, so this class keeps no state.
   */
  override fun a(tokenResult: i5.c_2) {
    // Token changes are ignored.
  }
}
