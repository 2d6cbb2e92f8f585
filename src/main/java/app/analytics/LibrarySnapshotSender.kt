/*
 * Builds a one-off library snapshot and sends it to the analytics tracker. It counts mixes with a
 * raw Room query run through a cancellable executor, and gets beat and session counts from their
 * DAOs. It reads install details from the package manager, then builds a property map from all of
 * these plus the trigger and restore path. Every read sits inside one try, so any failure skips
 * the event.
 */
package app.analytics

import android.content.Context
import android.os.CancellationSignal
import app.beats.BeatCustomDao
import app.home.model.InstallKind
import app.home.model.LibraryCounts
import app.home.model.OnboardingPrefs
import app.home.model.RestorePath
import app.home.model.SnapshotInput
import app.mixes.MixDao
import app.mixes.MixQueryCallable
import app.tasks.AppUtils
import app.session2.SessionCustomDao
import androidx.room.RoomSQLiteQuery
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import timber.log.Timber
import com.project.rbxproject.room.Mixes.MixDatabase_Impl
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Sends the `library_snapshot` analytics event with the library counts and
 * install details.
 */
internal class LibrarySnapshotSender(
  private val context: Context,
  private val mixDao: MixDao,
  private val beatCustomDao: BeatCustomDao,
  private val sessionCustomDao: SessionCustomDao,
  internal val sharedPreferencesManager: OnboardingPrefs,
  private val mixpanelWrapper: AnalyticsTracker,
) {
  private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

  private val snapshotSent = AtomicBoolean(false)

  /**
   * Sends `library_snapshot` for [trigger]. Returns true when the event was handed to
   * the tracker and false when reading any input failed; cancellation is rethrown.
   */
  suspend fun sendLibrarySnapshot(
    trigger: SnapshotInput,
    syncOutcome: RestorePath?,
  ): Boolean {
    return try {
      val mixCountQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM mix_table", 0)
      val mixCount: Int =
        AppUtils.executeCancellable(
          mixDao.database as MixDatabase_Impl,
          CancellationSignal(),
          MixQueryCallable(mixDao, mixCountQuery, 0),
        ) as Int
      val counts =
        LibraryCounts(
          mixCount,
          beatCustomDao.countBeats(),
          sessionCustomDao.countSessions(),
        )
      val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
      // The two times match only when the app has never been updated since install, e.g. both 1000
      // gives FRESH_INSTALL.
      val installKind =
        if (packageInfo.firstInstallTime == packageInfo.lastUpdateTime) {
          InstallKind.FRESH_INSTALL
        } else {
          InstallKind.APP_UPDATE
        }
      // Whole days since first install; null when the clock reads earlier than the
      // install time.
      val daysRetainedRaw =
        (System.currentTimeMillis() - packageInfo.firstInstallTime).takeIf { it >= 0L }?.let {
          // Integer division by milliseconds per day truncates, so 302_400_000 ms (3.5 days) gives
          // 3.
          it / 86_400_000L
        }
      val properties =
        AppUtils.buildAnalyticsMap(
          trigger = trigger,
          counts = counts,
          installKind = installKind,
          daysSinceInstall = daysRetainedRaw,
          restorePath = syncOutcome,
        )
      mixpanelWrapper.trackEventWithProperties("library_snapshot", properties)
      true
    } catch (cause: CancellationException) {
      // This catch must come before the generic Exception branch, which would otherwise swallow
      // cancellation and return false.
      throw cause
    } catch (cause: Exception) {
      Timber.tag("LibrarySnapshot")
      // Only the exception's class name is logged, not its message.
      Timber.w("library_snapshot (${trigger.value}) not sent: ${cause.javaClass.simpleName}")
      false
    }
  }
}
