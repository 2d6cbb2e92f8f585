package app.ui.callbacks

import app.premium.BillingLineChoice
import app.premium.LifetimeOffer

class LifetimePriceCoroutine(private val kind: Int) : suspend (Any?, Any?, Any?) -> Any {
    /** The form the combines build it with: arity (3 values), no completion, then the kind. */
    constructor(arity: Int, completion: Any?, kind: Int) : this(kind)

    // kind selects which of the three combine transforms sharing this class runs
    override suspend fun invoke(first: Any?, second: Any?, third: Any?): Any {
        // A hidden price becomes an empty string rather than null, and the line passes through
        // unchanged.
        val empty = ""
        return when (kind) {
            0 -> {
                // A cast throws if a combined flow emits another type.
                val lifetimePrice = first as String
                val hidePrice = second as Boolean
                val line = third as BillingLineChoice
                app.ui.callbacks.LifetimeOffer(if (!hidePrice) lifetimePrice else empty, line)
            }
            1 -> {
                val lifetimePrice = first as String
                val hidePrice = second as Boolean
                val line = third as BillingLineChoice
                LifetimeOffer(if (!hidePrice) lifetimePrice else empty, line)
            }
            else -> {
                val loading = first as Boolean
                val firstText = second as String
                val secondText = third as String
                (firstText.isEmpty() || secondText.isEmpty()) && !loading
            }
        }
    }
}
