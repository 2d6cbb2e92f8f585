package app.navigation

/** A toast that MainActivity.runUiStep shows when a UI step returns it. */
data class ToastMessage(val toastMessage: String, val toastType: ToastType = ToastType.ERROR)

enum class ToastType { INFO, ERROR }

/**
 * The UI step that yields a toast of [message]; [kind] tells which call site built it (2 restore
 * failed, 3 restore found nothing, 7 restore after "already owned" failed).
 */
class ToastMessageFunction(private val message: String, private val kind: Int) : () -> ToastMessage {
    override fun invoke(): ToastMessage = ToastMessage(message)
}

/** Returned by a UI step to take down the toast shown last. */
object ToastDismissal
