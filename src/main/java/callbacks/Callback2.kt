package callbacks

/**
 * Written from its implementer (app.util2.SharedHelpers, the base of app.audio3.TypefaceHolder): a holder told when it
 * is reset and when it is released.
 */
interface Callback2 {
    fun onReset()
    fun onRelease()
}
