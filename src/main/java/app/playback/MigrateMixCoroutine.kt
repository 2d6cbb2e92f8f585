/*
 * Runs the mix migration service's migrateIfNeeded on the IO dispatcher and suspends until it
 * finishes.
 */
package app.playback

import com.project.rbxproject.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainActivity.migrateMixCoroutine() {
        withContext(Dispatchers.IO) {
            mixMigrationService.migrateIfNeeded()
        }
    }
