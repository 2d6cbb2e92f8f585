package app.functions

import android.content.Context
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
  val serializer: Z8.t_2
  val projectId: String
  val contextProvider: CustomItemClickListener
  val callableExecutorService: Executor
  val headerBuilder = S3.A_2()
  val region: String
  val emulatorOrigin: String?
  val urlFormat = "https://%1\$s-%2\$s.cloudfunctions.net/%3\$s"

  /**
   * Creates a new reference to a Callable HTTPS trigger.
   *
   * @param name - the name of the function
   */
  fun httpsCallable(name: String): R4.j {
    val options = RemoteValue()
    options.mode = RemoteValue.DEFAULT
    return R4.j(this, name, options)
  }

  companion object {
    val initLock = W3.h_2()
    var initialized = false
  }

  init {
    serializer = Z8.t_2()
    region = "us-central1"
    callableExecutorService = executor
    this.contextProvider = B3.F_2.g(contextProvider)
    this.projectId = B3.F_2.g(projectId)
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
      uiExecutor.execute(
        O1.e_2(
          context,
          2
        )
      )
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
