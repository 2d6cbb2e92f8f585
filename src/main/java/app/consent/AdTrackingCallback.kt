package app.consent

/** Runs the country answer as its own labelled step. */
internal fun AdTrackingCoordinator.playCountryCallback(): (String) -> Unit = { country ->
    launchStep("Play country answered") { handlePlayCountry(country) }
}

/** Runs the received conversion data as its own labelled step. */
internal fun AdTrackingCoordinator.conversionDataCallback(): (Map<String, Any?>) -> Unit = { conversionData ->
    launchStep("AppsFlyer conversion data") { handleConversionData(conversionData) }
}

/** Runs the end of the attribute sync as its own labelled step. */
internal fun AdTrackingCoordinator.attributeSyncCallback(): (Boolean) -> Unit = { synced ->
    launchStep("RevenueCat attribute sync finished") { handleAttributeSync(synced) }
}
