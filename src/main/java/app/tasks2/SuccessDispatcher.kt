/*
 * Task success listener whose mode, fixed by the constructor used, picks the action: forward the
 * result to a CallbackLambda, or call through the holder's delegate.
 */
package app.tasks2

import app.flags.DataMigrations
import app.util.MultiTypeHolder
import com.google.android.gms.tasks.OnSuccessListener

internal class SuccessDispatcher private constructor(
    private val onSuccess: Int,
    private val onFailure: Any,
) : OnSuccessListener<Any?> {
    constructor(function: CallbackLambda) : this(0, function)
    constructor(outcome: DataMigrations, holder: MultiTypeHolder) : this(1, holder)

    override fun onSuccess(result: Any?) {
        when (onSuccess) {
            // The task's result becomes the CallbackLambda's argument.
            0 -> (onFailure as CallbackLambda).invoke(result)
            else -> {
                val callback = (onFailure as MultiTypeHolder).delegate as W3.h_2
                callback.a.q()
            }
        }
    }
}
