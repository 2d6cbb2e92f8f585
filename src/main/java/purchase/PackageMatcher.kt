package purchase

import app.analytics.PlanPeriod
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType

/** Finds the offering's package of a plan (the paywalls' buy buttons). */
object PackageMatcher {
    /**
     * The first package of [plan]'s type, [typeOf] giving a package's type: MONTHLY and LIFETIME
     * as they are; YEARLY the ANNUAL one, else the first CUSTOM or UNKNOWN one. Null when none.
     */
    fun findPackage(plan: PlanPeriod, packages: List<Package>, typeOf: (Any?) -> Any?): Package? = when (plan) {
        PlanPeriod.MONTHLY -> packages.firstOrNull { typeOf(it) == PackageType.MONTHLY }
        PlanPeriod.LIFETIME -> packages.firstOrNull { typeOf(it) == PackageType.LIFETIME }
        PlanPeriod.YEARLY -> packages.firstOrNull { typeOf(it) == PackageType.ANNUAL }
            ?: packages.firstOrNull { typeOf(it) == PackageType.CUSTOM || typeOf(it) == PackageType.UNKNOWN }
    }
}
