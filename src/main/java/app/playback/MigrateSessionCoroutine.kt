/*
 * Runs the session migration service's migrateIfNeeded on the IO dispatcher, suspending the caller
 * until it finishes.
 */
package app.playback

import com.project.rbxproject.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainActivity.migrateSessionCoroutine() {
        withContext(Dispatchers.IO) {
            sessionMigrationService.migrateIfNeeded()
        }
    }
