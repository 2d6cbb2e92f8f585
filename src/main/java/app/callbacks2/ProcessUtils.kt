/*
 * Lists the running processes that share the app's uid and finds which of them is the current one.
 * When the current pid is not in that list, it builds a fallback entry, looking up the process
 * name in a way that depends on the API level. It also exposes two shared KindCallback instances,
 * of kinds 0 and 1.
 */
package app.callbacks2

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import app.processes.ProcessNameResolver

object ProcessUtils {
    @JvmField
    val primaryCallback = KindCallback(0)

    @JvmField
    val secondaryCallback = KindCallback(1)

    @JvmStatic
    fun getAppProcesses(context: Context): ArrayList<ProcessInfoEntry> {
        val appUid: Int = context.applicationInfo.uid
        val appProcessName = context.applicationInfo.processName
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // A missing ActivityManager or a null process list both lead to an empty result.
        val runningProcesses: List<ActivityManager.RunningAppProcessInfo?> = activityManager
            ?.runningAppProcesses
            ?: emptyList<ActivityManager.RunningAppProcessInfo>()

        // Get the list of the App processes
        val appProcesses = runningProcesses
            .filterNotNull()
            .filter { it.uid == appUid }

        return appProcesses.mapTo(ArrayList(appProcesses.size)) {
            ProcessInfoEntry(
                it.pid,
                it.importance,
                it.processName,
                it.processName == appProcessName
            )
        }
    }

    @JvmStatic
    fun getCurrentProcess(context: Context): ProcessInfoEntry {
        val pid = Process.myPid()
        return getAppProcesses(context)
            .firstOrNull { it.pid == pid }
            ?: ProcessInfoEntry(
                pid,
                0,
                getCurrentProcessName(),
                false
            )
    }

    private fun getCurrentProcessName(): String {
        return when {
            // The comparison is strictly greater, so API 33 itself takes the next branch.
            Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU -> {
                Process.myProcessName()
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                // If the platform name is null, the resolver is tried, and an empty string is the
                // last resort.
                Application.getProcessName()
                    ?: ProcessNameResolver.currentProcessName()
                    ?: ""
            }
            else -> {
                ProcessNameResolver.currentProcessName() ?: ""
            }
        }
    }
}
