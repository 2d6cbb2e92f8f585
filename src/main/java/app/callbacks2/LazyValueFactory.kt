/*
 * Produces one value from a Context on each invoke, chosen by kind, and computes it again on every
 * call. Kinds 0 and 1 return data store files under a firebaseSessions folder, kind 2 builds an
 * install referrer client, kind 3 returns a one-line battery and standby summary, and any other
 * kind returns the "app_preferences" preferences file.
 */
package app.callbacks2

import android.content.Context
import androidx.datastore.dataStoreFile
import androidx.datastore.preferences.preferencesDataStoreFile
import com.android.installreferrer.api.InstallReferrerClient
import com.bumptech.glide.c_2
import com.google.android.gms.internal.play_billing.g1_2

class LazyValueFactory(
    @JvmField val context: Context,
    @JvmField val kind: Int,
) : Function0<Any?> {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val file = context.dataStoreFile("firebaseSessions/sessionConfigsDataStore.data")
                // The parent directory is passed to ensureParentDirectory before the file is
                // handed out to the data store.
                DownloadRequest.ensureParentDirectory(file)
                return file
            }
            1 -> {
                val file = context.dataStoreFile("firebaseSessions/sessionDataStore.data")
                DownloadRequest.ensureParentDirectory(file)
                return file
            }
            2 -> {
                return InstallReferrerClient.newBuilder(context).build()
            }
            3 -> {
                val batteryState = c_2.Z(context)
                // Known bucket numbers map to names, so 40 gives "rare". Any other number goes to
                // g1_2.g with the prefix "bucket_", and a null bucket gives "n/a".
                val standbyBucketText = batteryState.standbyBucket?.toInt()?.let {
                    var standbyBucket = it
                    var variable = when (standbyBucket) {
                        5 -> "exempt"
                        10 -> "active"
                        20 -> "working_set"
                        30 -> "frequent"
                        40 -> "rare"
                        45 -> "restricted"
                        50 -> "never"
                        else -> {
                            g1_2.g(standbyBucket, "bucket_")
                        }
                    }
                    variable
                } ?: "n/a"
                val backgroundRestricted = batteryState.backgroundRestricted?.toString() ?: "n/a"
                val batteryOptExempt = batteryState.exemptFromBatteryOptimization?.toString() ?: "n/a"
                // For bucket 10, restricted false and exempt true, the method returns
                // "MusicService[listen_live] standbyBucket=active bgRestricted=false
                // batteryOptExempt=true".
                val batteryWords = "standbyBucket=" + standbyBucketText +
                    " bgRestricted=" + backgroundRestricted +
                    " batteryOptExempt=" + batteryOptExempt
                return "MusicService[listen_live] " + batteryWords
            }
            else -> {
                return context.preferencesDataStoreFile("app_preferences")
            }
        }
    }
}
