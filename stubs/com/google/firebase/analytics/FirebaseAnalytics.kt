// Stand-in for Firebase Analytics (not served): logs each event, user id and user property.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAnalytics private constructor() {
    enum class ConsentType { AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    enum class ConsentStatus { GRANTED, DENIED }

    @Volatile var collectionEnabled = true
        private set

    val appInstanceId: Task<String?> get() = Tasks.forResult("local-app-instance")

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    fun logEvent(name: String, params: Bundle?) {
        Log.i(TAG, "event $name ${params ?: ""}")
        events.add(name)
    }

    fun setUserId(id: String?) {
        Log.i(TAG, "user id $id")
    }

    fun setUserProperty(name: String, value: String?) {
        Log.i(TAG, "user property $name=$value")
    }

    fun setConsent(consent: Map<ConsentType, ConsentStatus>) {
        Log.i(TAG, "consent $consent")
        this.consent.putAll(consent)
    }

    /** What the last setConsent calls set, per type. */
    val consent: MutableMap<ConsentType, ConsentStatus> = java.util.concurrent.ConcurrentHashMap()

    /** Names of the events logged in this process, oldest first. */
    val events: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private val shared by lazy { FirebaseAnalytics() }

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = shared
    }
}
