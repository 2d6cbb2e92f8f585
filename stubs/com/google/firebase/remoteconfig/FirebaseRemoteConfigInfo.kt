// Stand-in for Firebase Remote Config's fetch info (not served); see FirebaseRemoteConfig.kt.
package com.google.firebase.remoteconfig

interface FirebaseRemoteConfigInfo {
    val fetchTimeMillis: Long
    val lastFetchStatus: Int
}
