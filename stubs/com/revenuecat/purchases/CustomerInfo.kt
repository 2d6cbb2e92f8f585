// Stand-in for the RevenueCat SDK's customer info and offerings models (com.revenuecat:purchases, not on
// Maven Central): only the members the app reads. The stand-in Purchases never hands out an active entitlement.
package com.revenuecat.purchases

import com.revenuecat.purchases.models.Period
import com.revenuecat.purchases.models.Price
import com.revenuecat.purchases.models.PricingPhase
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.SubscriptionOption
import com.revenuecat.purchases.models.Transaction
import java.util.Date

/**
 * The real SDK fills these models from RevenueCat's servers, but here they are built by hand.
 * LocalCatalogue builds Offerings from the class-path resource offerings.txt. Each row of nine or
 * more |-separated fields becomes one Package, and rows are grouped by their first field. An
 * Offering's server description is just its identifier. A nonempty tenth field adds a free phase
 * ahead of the paid one, and a missing or comment-only resource gives null.
 */
class CustomerInfo(
    val entitlements: EntitlementInfos = EntitlementInfos(emptyMap()),
    val activeSubscriptions: Set<String> = emptySet(),
    val nonSubscriptionTransactions: List<Transaction> = emptyList(),
    val allPurchasedProductIds: Set<String> = emptySet(),
    val originalAppUserId: String = "",
    val allPurchaseDatesByProduct: Map<String, Date?> = emptyMap(),
)

class EntitlementInfos(
    val all: Map<String, EntitlementInfo>,
    val verification: VerificationResult = VerificationResult.NOT_REQUESTED,
) {
    val active: Map<String, EntitlementInfo> get() = all.filterValues { it.isActive }
}

class EntitlementInfo(
    val identifier: String,
    val isActive: Boolean,
    val willRenew: Boolean,
    val periodType: PeriodType,
    val productIdentifier: String,
    val expirationDate: Date?,
    val store: Store = Store.PLAY_STORE,
    val latestPurchaseDate: Date = Date(0L),
)

enum class PeriodType { NORMAL, INTRO, TRIAL, PREPAID }

enum class Store { APP_STORE, MAC_APP_STORE, PLAY_STORE, STRIPE, PROMOTIONAL, UNKNOWN_STORE, AMAZON }

enum class VerificationResult { NOT_REQUESTED, VERIFIED, FAILED, VERIFIED_ON_DEVICE }

enum class PackageType { UNKNOWN, CUSTOM, LIFETIME, ANNUAL, SIX_MONTH, THREE_MONTH, TWO_MONTH, MONTHLY, WEEKLY }

enum class ProductType { SUBS, INAPP, UNKNOWN }

class PresentedOfferingContext(val offeringIdentifier: String)

class Package(
    val identifier: String,
    val packageType: PackageType,
    val product: StoreProduct,
    val presentedOfferingContext: PresentedOfferingContext,
)

class Offering(val identifier: String, val serverDescription: String, val availablePackages: List<Package>)

class Offerings(val current: Offering?, val all: Map<String, Offering>) {
    fun getOffering(identifier: String): Offering? = all[identifier]
    operator fun get(identifier: String): Offering? = getOffering(identifier)
}

/** Reads the stand-in's local offerings file (see offerings.txt for its format). */
internal object LocalCatalogue {
    private val lines: List<List<String>> by lazy {
        val stream = LocalCatalogue::class.java.getResourceAsStream("offerings.txt")
        stream?.bufferedReader()?.readLines().orEmpty()
            .map { it.trim() }
            .filter { it.isNotEmpty() && !it.startsWith("#") }
            .map { line -> line.split('|').map { it.trim() } }
    }

    fun storefront(): String? = lines.firstOrNull { it[0] == "storefront" }?.getOrNull(1)

    fun offerings(): Offerings? {
        if (lines.isEmpty()) return null
        val currentId = lines.firstOrNull { it[0] == "current" }?.getOrNull(1)
        val packages = lines.filter { it.size >= 9 && it[0] !in setOf("current", "storefront") }
        val all = packages.groupBy { it[0] }.mapValues { (offeringId, rows) ->
            Offering(offeringId, offeringId, rows.map { packageOf(offeringId, it) })
        }
        return Offerings(currentId?.let { all[it] }, all)
    }

    private fun packageOf(offeringId: String, row: List<String>): Package {
        val price = Price(row[7], row[5].toLong(), row[6])
        val period = row[8].takeIf { it.isNotEmpty() }?.let(Period::parse)
        val freePeriod = row.getOrNull(9)?.takeIf { it.isNotEmpty() }?.let(Period::parse)
        val phases = buildList {
            if (freePeriod != null) add(PricingPhase(freePeriod, Price("Free", 0L, row[6])))
            if (period != null) add(PricingPhase(period, price))
        }
        val option = if (period != null) SubscriptionOption(row[3], phases) else null
        val type = ProductType.valueOf(row[4])
        val product = StoreProduct(row[3], type, price, period, option, option?.let { listOf(it) })
        return Package(row[1], PackageType.valueOf(row[2]), product, PresentedOfferingContext(offeringId))
    }
}
