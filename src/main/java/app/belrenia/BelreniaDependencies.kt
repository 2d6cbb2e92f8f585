/*
 * Bundles the onboarding preferences store and the catalog with a fixed ISO local-date formatter,
 * so they can be shared as one object.
 */
package app.belrenia

import app.home.model.OnboardingPrefs
import java.time.format.DateTimeFormatter

/** Shared persistence and belrenia content dependencies. */
internal class BelreniaDependencies(
    val sharedPreferencesManager: OnboardingPrefs,
    val getBelreniaUseCase: BelreniaCatalog,
) {
    val isoDateFormatter: DateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE
}
