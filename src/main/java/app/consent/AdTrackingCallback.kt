package app.consent

/** Runs the country answer as its own labelled step. */
internal fun AdTrackingController.playCountryCallback(): (String) -> Unit = { country ->
    launchTask("Play country answered") { onStorefrontCountry(country) }
}

/** Runs the received conversion data as its own labelled step. */
internal fun AdTrackingController.conversionDataCallback(): (Map<String, Any?>) -> Unit = { conversionData ->
    launchTask("AppsFlyer conversion data") { saveAppsFlyerAttribution(conversionData) }
}

/** Runs the end of the attribute sync as its own labelled step. */
internal fun AdTrackingController.attributeSyncCallback(): (Boolean) -> Unit = { synced ->
    launchTask("RevenueCat attribute sync finished") { onAttributesSynced(synced) }
}
