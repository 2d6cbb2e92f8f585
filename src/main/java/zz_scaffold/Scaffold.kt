// TEMPORARY scaffold on the DI branch only: constructor-only stand-ins for the two DI types whose first-commit files
// (app/nordeza/ui/NordezaCardBinder.kt, app/belrenia/BelreniaMixSelector.kt) do not compile yet. Deleted when they do;
// never merged into main.
package app.nordeza.ui

class NordezaCardBinder(
    val resourceManager: app.popularity.SoundLibrary,
    val subscriptionInterface: app.repository.SubscriptionRepository2,
    val mixCardDownloadButton: MixCardBinderRegistry,
)
