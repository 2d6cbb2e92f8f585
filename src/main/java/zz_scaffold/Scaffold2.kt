// TEMPORARY scaffold on the DI branch only (see Scaffold.kt).
package app.belrenia

class BelreniaMixSelector(
    val mixRepository: app.repository.MixRepository,
    val recommendationRepository: app.repository.RecommendationRepository,
    val subscriptionRepository: app.repository.SubscriptionRepository2,
    val soundLibrary: app.popularity.SoundLibrary,
    val prefs: app.home.model.OnboardingPrefs,
    val networkMonitor: app.core.NetworkMonitor,
    val lazyServices: app.copy.LazyServices,
)
