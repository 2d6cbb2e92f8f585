package app.repository

/**
 * Where a purchase stands. [StoreBase] cases (ReceiptStore, SyncStateStore, CacheStateStore) and
 * [ErrorResult] are the paywall's names for the same flow.
 */
abstract class PurchaseState {
    object Idle : PurchaseState()
    object Started : PurchaseState()
    object Confirming : PurchaseState()
    object Done : PurchaseState()
    object Success : PurchaseState()
    data class Error(val message: String) : PurchaseState()
}

/** Base of the single-instance paywall states. */
abstract class StoreBase : PurchaseState() {
    override fun toString(): String = javaClass.simpleName
}
