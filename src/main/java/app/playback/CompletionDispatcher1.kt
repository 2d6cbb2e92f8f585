package app.playback

import app.navigation.ToastDismissal

/** UI steps that capture nothing, chosen by [kind]: 16 takes down the "checking" toast once a restore found a purchase. */
class CompletionDispatcher1(private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        16 -> ToastDismissal
        else -> null
    }
}
