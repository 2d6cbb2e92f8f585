package app.functions

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.security.ProviderInstaller
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.HttpsCallableReference
import com.google.firebase.functions.Serializer
import okhttp3.OkHttpClient
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.Executor

/**
 * The entry point of Firebase Functions.
 *
 * @param context context handed to the one-time initialization task
 * @param projectId the project ID to call functions for
 * @param contextProvider the provider holding the App Check state
 * @param executor a background executor
 * @param uiExecutor a UI executor that runs the one-time initialization task
 */
class FunctionsClient(
  context: Context,
  projectId: String?,
  contextProvider: CustomItemClickListener?,
  executor: Executor,
  uiExecutor: Executor
) {
  val serializer: Serializer
  val projectId: String
  val contextProvider: CustomItemClickListener
  val callableExecutorService: Executor
  val headerBuilder = OkHttpClient()
  val region: String
  val emulatorOrigin: String?
  val urlFormat = "https://%1\$s-%2\$s.cloudfunctions.net/%3\$s"

  /**
   * Creates a new reference to a Callable HTTPS trigger.
   *
   * @param name - the name of the function
   */
  fun httpsCallable(name: String): HttpsCallableReference =
    FirebaseFunctions.getInstance(region).getHttpsCallable(name)

  companion object {
    val initLock = TaskCompletionSource<Void?>()
    var initialized = false
  }

  init {
    serializer = Serializer()
    region = "us-central1"
    callableExecutorService = executor
    this.contextProvider = Preconditions.checkNotNull(contextProvider)
    this.projectId = Preconditions.checkNotNull(projectId)
    var isInitialized: Boolean
    // Only the first client in the process gets true here. Setting the flag under initLock keeps
    // two clients built at once from both claiming it.
    synchronized(initLock) {
      isInitialized = if (!initialized) {
        initialized = true
        true
      } else {
        false
      }
    }
    // The task is queued after the lock is released, so the UI executor is never called while
    // initLock is held.
    if (isInitialized) {
      uiExecutor.execute {
        // The security provider is brought up to date once; either outcome completes initLock.
        ProviderInstaller.installIfNeededAsync(context, object : ProviderInstaller.ProviderInstallListener {
          override fun onProviderInstalled() { initLock.trySetResult(null) }
          override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) { initLock.trySetResult(null) }
        })
      }
    }
    var emulatorOrigin: String?
    emulatorOrigin = try {
      // region is a plain name like "us-central1" with no protocol, so this throws and
      // emulatorOrigin ends up null.
      URL(region)
      region
    } catch (e: MalformedURLException) {
      null
    }
    this.emulatorOrigin = emulatorOrigin
  }
}
