package app.ui.util

import channels.ActionCallback
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.ProducerScope
import app.audio.DispatchingClickListener
import com.google.android.gms.common.internal.Preconditions as Checks
import androidx.appcompat.content.res.AppCompatResources as ReceiverRegistrar
import app.core.LanguageResolver
import androidx.appcompat.widget.TintTypedArray as Analytics
import work.CallableTask
import tasks.CountDownListener
import com.google.android.gms.tasks.Tasks
import tasks.SettableTask
import tasks.TaskRunners
import tasks.TaskWaiter
import styles.ThemeAttrs
import hosts.HexUtils
import kotlinx.coroutines.Job as ProducerKeys
import storage.StorageAccessException
import com.google.android.gms.tasks.Task
import androidx.navigation.NavArgument as ArgumentState
import app.copy.CardLabel
import app.copy.OnboardingPageSource
import offers.TrialVariant
import app.copy.WordingEntry
import app.home.model.TermsState
import okio.Buffer as HostBuffer
import androidx.fragment.app.Fragment as FragmentBase
import app.premium.LinkClickListener
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.net.IDN
import java.net.InetAddress
import java.text.NumberFormat
import java.util.Arrays
import java.util.Collections
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Looper
import android.os.Parcel
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.suspendCancellableCoroutine

abstract class CommonUtils(@JvmField val kind: Int) {

  // Only kind 9 uses its simple class name as its identity.
  override fun hashCode(): Int {
    // For kind 9, two instances of the same class hash alike.
    return when (kind) {
      9 -> toString().hashCode()
      else -> super.hashCode()
    }
  }

  override fun toString(): String {
    return when (kind) {
      9 -> {
        // KClass.simpleName is null for anonymous classes, so a kind-9 anonymous subclass throws
        // here.
        val name = javaClass.kotlin.simpleName
        name!!
      }
      else -> super.toString()
    }
  }

  companion object {

    /**
     * Returns a [Task] that is complete when all of the given [tasks] have completed either
     * successfully or unsuccessfully.
     *
     *
     *
     * No ordering is defined for the completion of the [Task] objects.
     *
     * @param tasks A possibly empty collection of tasks to wait on. The collection may not have any
     * `null` items.
     * @return A [Task] that is complete when all the given [Task] objects have completed
     * either successfully or unsuccessfully.
     */
    @JvmStatic
    fun whenAllComplete(tasks: List<Task<*>?>?): SettableTask<Any?> {
      // If the collection is empty, then don't bother creating a SettableTask.
      @Suppress("NAME_SHADOWING") val tasks = tasks ?: return completedTask(null)
      // A null list and an empty one both give a task already finished with a null result.
      if (tasks.isEmpty()) {
        return completedTask(null)
      }

      // Null tasks are not accepted
      for (task in tasks) {
        // Every entry is checked before any listener is attached, so a null entry leaves no task
        // partly wired.
        if (task == null) {
          throw NullPointerException("null tasks are not accepted")
        }
      }

      val groupTask = SettableTask<Any?>()

      // The count is the list size, so a task listed twice counts twice. The same listener goes to
      // g, e and b of every task, on the callback executor.
      val completionListener = CountDownListener(tasks.size, groupTask)
      for (task in tasks) {
        task!!.addOnSuccessListener(TaskRunners.callbackExecutor, completionListener)
        task.addOnFailureListener(TaskRunners.callbackExecutor, completionListener)
        task.addOnCanceledListener(TaskRunners.callbackExecutor, completionListener)
      }
      return groupTask
    }

    /**
     * Returns a [Task] that is complete when all of the given [tasks] have completed.
     *
     *
     *
     * No ordering is defined for the completion of the [Task] objects.
     *
     * @param tasks If the [Array] is empty, then Task.forResult(null) will be returned.
     * @return A [Task] that is complete when all the given [Task] objects have completed.
     * @see .whenAllComplete
     */
    @JvmStatic
    fun whenAllCompleteVarargs(vararg tasks: Task<*>): SettableTask<Any?> {
      return if (tasks.isEmpty()) completedTask(null) else whenAllComplete(tasks.asList())
    }

    /**
     * Returns a [Task] that is complete when all of the given [tasks] have completed
     * successfully or any one of them has failed or been canceled.
     *
     *
     *
     * No ordering is defined for the completion of the [Task] objects. If there's more than
     * one failure, only one will be used.
     *
     * @param tasks If the [Array] is empty, then Task.forResult(List<>()) will be returned.
     * @return A [Task] that has a [List] of the results of all the given [Task] objects
     * if all are successful or has failed or been canceled if any one has failed.
     * @see .whenAllComplete
     */
    @JvmStatic
    fun whenAllResults(vararg tasks: Task<*>): Task<*> {
      if (tasks.isEmpty()) {
        // An empty input yields an empty list, not null as in whenAllComplete.
        return completedTask(Collections.emptyList<Any>())
      }
      val taskList = tasks.asList()
      if (taskList.isEmpty()) {
        return completedTask(Collections.emptyList<Any>())
      }
      return whenAllComplete(taskList).continueWithTask(
        TaskRunners.taskExecutor
      ) { Tasks.whenAllSuccess<Any?>(taskList) }
    }

    @JvmStatic
    fun failedTask(exception: Exception): SettableTask<Any?> {
      val source = SettableTask<Any?>()
      source.setException(exception)
      return source
    }

    @JvmStatic
    fun completedTask(result: Any?): SettableTask<Any?> {
      val source = SettableTask<Any?>()
      source.setResult(result)
      return source
    }

    /** Gets the result from the [Task] or throws exception if unsuccessful.  */
    @JvmStatic
    @Throws(ExecutionException::class)
    fun getResultOrThrow(task: Task<*>): Any? {
      // Success is checked first; otherwise k() selects CancellationException, and any other state
      // wraps task.exception in ExecutionException.
      if (task.isSuccessful) {
        return task.result
      }
      if (task.isCanceled) {
        throw CancellationException("Task is already canceled")
      }
      throw ExecutionException(task.exception)
    }

    // Wait for the task to complete and returns the result of the task,
    /// or throws an exception if the task has failed.
    @JvmStatic
    @Throws(InterruptedException::class, ExecutionException::class)
    fun awaitTask(task: Task<*>): Any? {
      // Both thread checks run before the task is looked at; blocking is refused on the main
      // thread and on a looper thread named GoogleApiHandler.
      Checks.checkNotMainThread("Must not be called on the main application thread")
      val currentThread = Looper.myLooper()
      if (currentThread != null && currentThread.thread.name == "GoogleApiHandler") {
        throw IllegalStateException("Must not be called on GoogleApiHandler thread.")
      }
      Checks.checkNotNull(task, "Task must not be null")

      // When l() is true the result is read without waiting.
      if (task.isComplete) {
        return getResultOrThrow(task)
      }

      val waiter = TaskWaiter(0)
      val executor = TaskRunners.callbackExecutor
      task.addOnSuccessListener(executor, waiter)
      task.addOnFailureListener(executor, waiter)
      task.addOnCanceledListener(executor, waiter)
      // Blocks without limit; an interrupt surfaces as InterruptedException.
      waiter.latch.await()
      return getResultOrThrow(task)
    }


    // Wait for the task to complete and returns the result of the task,
    /// or throws an exception if the task has failed of if the task is not completed within the timeout.
    @JvmStatic
    @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
    fun awaitTaskTimeout(
      task: Task<*>,
      timeout: Long
    ): Any? {
      // timeout is always taken as milliseconds.
      val timeUnit = TimeUnit.MILLISECONDS
      Checks.checkNotMainThread("Must not be called on the main application thread")
      val currentThread = Looper.myLooper()
      if (currentThread != null && currentThread.thread.name == "GoogleApiHandler") {
        throw IllegalStateException("Must not be called on GoogleApiHandler thread.")
      }
      Checks.checkNotNull(task, "Task must not be null")
      Checks.checkNotNull(timeUnit, "TimeUnit must not be null")


      if (task.isComplete) {
        return getResultOrThrow(task)
      }

      val waiter = TaskWaiter(0)
      val executor = TaskRunners.callbackExecutor
      task.addOnSuccessListener(executor, waiter)
      task.addOnFailureListener(executor, waiter)
      task.addOnCanceledListener(executor, waiter)
      val completed = waiter.latch.await(timeout, timeUnit)
      // The task is not cancelled on timeout and may still complete later.
      if (!completed) {
        throw TimeoutException("Timed out waiting for Task")
      }

      return getResultOrThrow(task)
    }

    /** Runs the [Callable] on the [Executor]. Returns a [Task].  */
    @JvmStatic
    fun <T> submitCallable(executor: Executor, callable: Callable<T>): SettableTask<Any?> {
      Checks.checkNotNull(executor, "Executor must not be null")
      val tcs = SettableTask<Any?>()
      // Returns at once; tcs is handed to CallableTask, so it stays pending until the executor
      // runs that.
      executor.execute(CallableTask(tcs, 8, callable))
      return tcs
    }

    @JvmStatic
    fun isNotContinuationByte(b: Byte): Boolean {
      // As signed Bytes, UTF-8 continuation bytes 0x80..0xBF are -128..-65; anything above -65 is
      // ASCII or a lead byte.
      return b > -65
    }

    @JvmStatic
    suspend fun ProducerScope<*>.awaitClose2(
      onClosed: () -> Unit
    ) {
      // Must run in the producer's own coroutine: the context element under ProducerKeys.Key has
      // to be this very instance.
      if (coroutineContext[ProducerKeys.Key] !== this) throw IllegalStateException("awaitClose() can only be invoked from the producer context")
      try {
        // Stays suspended until cont is resumed through the close callback or the coroutine is
        // cancelled.
        suspendCancellableCoroutine<Unit> { cont ->
          val that = this@awaitClose2 as SendChannel<*>
          that.invokeOnClose(ActionCallback(0, cont))
        }
      } finally {
        // Runs on normal close and on cancellation alike; a CancellationException still propagates
        // afterwards.
        onClosed.invoke()
      }
    }

    /**
     * Returns [exception], or a [StorageAccessException] wrapping it when credential-encrypted
     * storage is locked and no file can be created in [path].
     */
    @JvmStatic
    fun diagnoseFileNotFound(path: String?, exception: FileNotFoundException): Exception {
      var isStorageUnlocked = false
      try {
        // Reflection on the hidden SystemProperties.get(key, default). Any failure is attached to
        // exception as suppressed and leaves isStorageUnlocked false, so the file probe still
        // runs.
        val getProperty = Class.forName("android.os.SystemProperties")
          .getMethod("get", String::class.java, String::class.java)
        var userId = 0
        try {
          // The first int of the parcelled UserHandle is used as the user id; on any failure it
          // stays 0.
          val parcel = Parcel.obtain()
          android.os.Process.myUserHandle().writeToParcel(parcel, 0)
          parcel.setDataPosition(0)
          userId = parcel.readInt()
        } catch (e: Throwable) {
          // Falls back to user 0.
        }
        val value = getProperty.invoke(null, "sys.user.$userId.ce_available", "false")
        // Anything but the exact string "true" counts as locked.
        isStorageUnlocked = (value as String) == "true"
      } catch (e: Throwable) {
        exception.addSuppressed(e)
      }
      if (!isStorageUnlocked && path != null) {
        // Probes whether a file can be created next to the missing one.
        val file = File(path, "siblingTestFile.txt")
        // A leftover probe file is removed first, so createNewFile tests creation rather than
        // finding an existing file.
        if (file.exists()) {
          file.delete()
        }
        try {
          // Only an IOException leads to the wrapper; a false return keeps the original exception.
          file.createNewFile()
        } catch (e: IOException) {
          return StorageAccessException(exception)
        } finally {
          // The probe file is deleted on every path, including after the wrapper is returned.
          file.delete()
        }
        return exception
      }
      return exception
    }

    @JvmStatic
    fun findApplication(c: Context): Application {
      if (c is Application) return c

      var context = c
      // Unwraps baseContext one link at a time; a Context that is neither an Application nor a
      // ContextWrapper ends the walk and the call throws.
      while (context is ContextWrapper) {
        context = context.baseContext
        if (context is Application) return context
      }
      throw IllegalStateException("Could not find an Application in the given context: $c")
    }

    /**
     * Written from its caller (the session editor's undo bar): keeps [view], added to [container] with [bottomMargin]
     * pixels below it, above the system navigation bar by adding the bar's inset to that margin.
     */
    @JvmStatic
    fun attachSnackbar(container: ViewGroup, view: View, bottomMargin: Int) {
      androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(view) { target, insets ->
        val navigationBar = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.navigationBars())
        val params = target.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = bottomMargin + navigationBar.bottom
        target.layoutParams = params
        insets
      }
      androidx.core.view.ViewCompat.requestApplyInsets(container)
    }

    /** Returns the first view with [id] found below one of the direct children of [view]. */
    /** The same lookup as [findChildViewById], under the name the hand-written bindings call. */
    @JvmStatic
    fun findChildView(view: View?, id: Int): View? = findChildViewById(view, id)

    @JvmStatic
    fun findChildViewById(view: View?, id: Int): View? {
      if (view is ViewGroup) {
        val childCount = view.childCount
        for (index in 0 until childCount) {
          // findViewById matches the child itself as well as its descendants; view itself is never
          // matched, and children are tried in index order.
          val found = view.getChildAt(index).findViewById<View>(id)
          if (found != null) {
            return found
          }
        }
      }
      return null
    }


    /**
     * Returns a [ColorStateList] for [index], preferring a referenced color resource and falling
     * back to the lookup of [attrs].
     */
    @JvmStatic
    fun Context.getColorStateListFromAttrs(
      attrs: Analytics,
      index: Int
    ): ColorStateList? {
      val array = attrs.wrappedTypeArray as TypedArray

      if (array.hasValue(index)) {
        val resourceId = array.getResourceId(index, 0)
        // A resource id of 0 means the value is not a reference, so the fallback lookup is used.
        if (resourceId != 0) {
          val stateList =
            ReceiverRegistrar.getColorStateList(/*context = */ this, /*id = */ resourceId)
          if (stateList != null) {
            return stateList
          }
        }
      }
      return attrs.getColorStateList(index)
    }

    @JvmStatic
    fun Context.getDimensionPixelSizeFromAttr(
      attrs: TypedArray,
      index: Int,
      resId: Int
    ): Int {
      val tv = TypedValue()
      // A ?attr reference is resolved against the theme in a one-entry array, read at index 0. On
      // both paths resId is the default pixel size, not a resource id.
      if (attrs.getValue(index, tv) && tv.type == TypedValue.TYPE_ATTRIBUTE) {
        val a = theme.obtainStyledAttributes(
          intArrayOf(tv.data)
        )
        val dimen = a.getDimensionPixelSize( /*index=*/0, resId)
        a.recycle()
        return dimen
      }
      return attrs.getDimensionPixelSize(index, resId)
    }

    @JvmStatic
    fun getDrawableFromArray(context: Context, a: TypedArray, idx: Int): Drawable? {
      if (a.hasValue(idx)) {
        val id = a.getResourceId(idx, 0)
        if (id != 0) {
          val d = ReceiverRegistrar.getDrawable(context, id)
          if (d != null) {
            return d
          }
        }
      }
      return a.getDrawable(idx)
    }

    /** Returns a [ColorStateList] from the given [TypedArray], preferring a referenced color resource.  */
    @JvmStatic
    fun getColorStateListFromArray(
      context: Context,
      a: TypedArray,
      index: Int
    ): ColorStateList? {
      if (a.hasValue(index)) {
        val id = a.getResourceId(index, 0)
        if (id != 0) {
          val list = ReceiverRegistrar.getColorStateList(context, id)
          if (list != null) {
            return list
          }
        }
      }
      return a.getColorStateList(index)
    }

    /**
     * Returns a dimension in pixels read from the style [attrResId], or 0 if there is none.
     * Sp values are scaled by density only.
     *
     * @param attrResId the style resource id to read
     */
    @JvmStatic
    fun Context.getAttrDimensionPixelSize(attrResId: Int): Int {
      if (attrResId == 0) {
        return 0
      }
      val tta: TypedArray = obtainStyledAttributes(attrResId, ThemeAttrs.DIMENSION)
      val tv = TypedValue()
      // Index 4 of ThemeAttrs.DIMENSION takes precedence; index 2 is read only when 4 has no
      // value.
      var inserted: Boolean = tta.getValue(4, tv)
      if (!inserted) {
        inserted = tta.getValue(2, tv)
      }
      tta.recycle()
      if (inserted) {
        // Sp is multiplied by density alone, ignoring the user's font scale: 14sp at density 2.0
        // is 28 px even at font scale 1.3. Other units go through complexToDimensionPixelSize,
        // which rounds and keeps a non-zero size at least 1 px.
        return if (tv.complexUnit == TypedValue.COMPLEX_UNIT_SP) {
          Math.round(
            TypedValue.complexToFloat(tv.data) * resources.displayMetrics.density
          )
        } else {
          TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
        }
      }
      return 0
    }


    @JvmStatic
    fun frequencyToBandName(frequency: Float): String {
      // Bounds are inclusive to two decimals. Zero and negatives are Delta; values outside every
      // range, such as 3.995, 7.995, above 40 or NaN, yield an empty string.
      if (frequency <= 3.99f) {
        return "Delta"
      }
      val value = frequency.toDouble()
      return when (value) {
        in 4.0..7.99 -> "Theta"
        in 8.0..12.99 -> "Alpha"
        in 13.0..29.99 -> "Beta"
        in 30.0..40.0 -> "Gamma"
        else -> ""
      }
    }

    @JvmStatic
    fun Context.formatBandFrequency(frequency: Float): String {
      return getString(2132017520, frequency.formatDecimal())
    }

    @JvmStatic
    fun Float.formatDecimal(): String {
      val locale = Locale.getDefault(Locale.Category.FORMAT)
      // No grouping and at most three fraction digits in the supported locale: 1234.5678f formats
      // as "1234.568" in English, with a decimal comma where the locale uses one.
      return NumberFormat.getInstance(getSupportedLocale(locale))
        .apply {
          isGroupingUsed = false
          maximumFractionDigits = 3
        }
        .format(this)
    }

    @JvmStatic
    fun Context.isLargeFontScale(): Boolean {
      // The 1.3 threshold is inclusive.
      return 1.3f <= resources.configuration.fontScale
    }

    @JvmStatic
    fun isFromSource(event: MotionEvent, source: Int): Boolean {
      // Every bit of source must be set in the event; a source of 0 always matches.
      return (event.source and source) == source
    }

    // Walks up the view hierarchy without acting on the parents.
    @JvmStatic
    fun walkToRootView(editorInfo: EditorInfo, inputConnection: InputConnection?, view: TextView) {
      if (inputConnection != null && editorInfo.hintText == null) {
        var parent: ViewParent? = view.parent
        while (parent is View) {
          parent = parent.parent
        }
      }
    }

    /**
     * Returns the app locale if its language is shipped, the Latin American Spanish locale for
     * Spanish, and English otherwise.
     */
    @JvmStatic
    fun getSupportedLocale(appLocale: Locale): Locale {
      val shippedLanguages = LanguageResolver.shippedLanguages
      var language = appLocale.language
      // Aliases apply before the shipped check; shipped entries are compared by the part before
      // '-', so "pt-BR" ships "pt".
      val alias = LanguageResolver.languageAliases[language]
      if (alias != null) {
        language = alias
      }
      if (shippedLanguages.any { it.substringBefore('-') == language }) {
        if (language == "es") {
          // Any shipped Spanish maps to the Latin American variant, whatever region the app locale
          // had.
          return Locale.forLanguageTag("es-419")
        }
        // Built from the app locale's own language, not the alias, and without its region.
        return Locale.forLanguageTag(appLocale.language)
      }
      return Locale.ENGLISH
    }


    /**
     * Returns a canonical hostname for [this]:
     *
     *  * An IPv6 address, optionally encased in square braces, is returned in its shortest form;
     *  an IPv4-mapped one as [java.net.InetAddress.getHostAddress].
     *  * Any other host is converted to ASCII and lowercased, and checked for forbidden characters.
     *
     *
     * If the host is not valid, this returns null.
     *
     * This processing is all text-based and performs no network calls.
     */
    @JvmStatic
    fun String.canonicalizeHost(): String? {
      // Any colon sends the host down the IPv6 path, so a "host:port" string returns null rather
      // than a hostname.
      val host = this
      // If the input contains a :, it’s an IPv6 address.
      if (host.contains(":")) {
        // If the input is encased in square braces "[...]", drop 'em.
        val inetAddress: InetAddress? =
          if (host.startsWith("[") && host.endsWith("]")) {
            decodeIpv6(1, host, host.length - 1)
          } else {
            decodeIpv6(0, host, host.length)
          }
        if (inetAddress == null) return null
        val address = inetAddress.address
        // getByAddress turns IPv4-mapped input into a 4-byte address, handled below; only other
        // addresses keep 16 bytes.
        if (address.size == 16) {
          // Find the longest run of zero groups; it is written as "::".
          var longestRunOffset = -1
          var longestRunLength = 0
          var runStart = 0
          while (runStart < address.size) {
            var runEnd = runStart
            // Runs are measured in bytes over aligned two-byte groups; runEnd stays even, so
            // runEnd + 1 is at most 15.
            while (runEnd < 16 && address[runEnd].toInt() == 0 && address[runEnd + 1].toInt() == 0) {
              runEnd += 2
            }
            val currentRunLength = runEnd - runStart
            // At least 4 bytes (two zero groups) are needed before "::" is used, so a single zero
            // group is written out. The strict > keeps the first of equally long runs. Example:
            // groups 1:0:0:2:0:0:0:3 give a 4-byte run at 2 and a 6-byte run at 8; the run at 8
            // wins.
            if (currentRunLength > longestRunLength && currentRunLength >= 4) {
              longestRunOffset = runStart
              longestRunLength = currentRunLength
            }
            // Skips the non-zero group that ended the run, or that had no run at all.
            runStart = runEnd + 2
          }

          val result = HostBuffer()
          var i = 0
          while (i < address.size) {
            // One colon is written here and the next group adds its own leading colon, giving
            // "::"; a run reaching byte 16 has no next group, so a second colon is added.
            if (i == longestRunOffset) {
              result.writeByte(':'.code)
              i += longestRunLength
              if (i == 16) {
                result.writeByte(':'.code)
              }
            } else {
              if (i > 0) {
                result.writeByte(':'.code)
              }
              // Big-endian: bytes 0x0d and 0xb8 form group 0x0db8; masking with 0xff stops
              // negative bytes from sign-extending.
              val group = (address[i].toInt() and 0xff) shl 8 or (address[i + 1].toInt() and 0xff)
              result.writeHexadecimalUnsignedLong(group.toLong())
              i += 2
            }
          }
          return result.readUtf8()
        }
        if (address.size != 4) {
          throw AssertionError("Invalid IPv6 address: '$host'")
        }
        return inetAddress.hostAddress // An IPv4-mapped IPv6 address.
      }


      try {
        // IDN.toASCII throws IllegalArgumentException for labels it cannot convert, which returns
        // null below; Locale.US keeps lowercasing independent of the device locale.
        val result = IDN.toASCII(host).lowercase(Locale.US)
        if (result.isEmpty()) return null
        for (i in 0 until result.length) {
          val c = result[i]
          // Control characters and the WHATWG forbidden host code points are rejected.
          if (c <= '\u001f' || c >= '\u007f' || " #%/:?@[\\]".indexOf(c) != -1) {
            return null
          }
        }
        return result
      } catch (e: IllegalArgumentException) {
        return null
      }
    }

    /**
     * Decodes an IPv6 address like 1111:2222:3333:4444:5555:6666:7777:8888 or ::1. Returns the
     * address or null if [input] is not an IPv6 address.
     */
    @JvmStatic
    fun decodeIpv6(pos: Int, input: String, limit: Int): InetAddress? {
      // This diagram includes all valid IPv6 forms. /::\/ and /:::\/ are not valid. Each colon in a
      // double colon represents 2 or more groups of 0s.
      // contract = /::\/ | /:[complete]::[complete]:/ | /:[complete]:::/
      //          | /::[complete]:/
      // complete = /[hex]{1,4}/:[complete]/ | /[hex]{1,4}/${ipv4address}/ | /[hex]{1,4}/${eos}/
      //          | ${contract}
      // ipv4address = /[0-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}/
      val address = ByteArray(16)
      var i = 0 // Bookkeeping for the output array.
      var qi = -1 // The index of the end of the last contract.
      var groupOffset = -1 // The start of the current group in the input.
      var p = pos
      while (p < limit) {
        // i counts bytes, so reaching 16 while input remains means more than eight groups.
        if (i == address.size) return null // too many groups.
        // Check for a colon. a single colon or a contracted pair.
        if (p + 2 <= limit && input.startsWith("::", p, ignoreCase = false)) {
          if (qi != -1) {
            return null // Multiple contracts is not allowed.
          }
          // The contraction reserves two bytes that are never written and so stay zero; qi marks
          // the byte index where the groups after "::" begin. Example "1::2": the 1 fills bytes
          // 0-1, "::" moves i to 4 with qi = 4, and the 2 lands in bytes 4-5.
          i += 2
          qi = i
          // A trailing "::" ends the input; the fill below supplies the remaining zeros.
          if (p + 2 == limit) {
            break
          }
          // Parsing resumes right after "::"; a third colon there gives an empty group and so
          // returns null, which rejects ":::".
          groupOffset = p + 2
        } else {
          // Before any byte is written a group must start at once, so a single leading colon fails
          // as an empty group.
          if (i != 0) {
            if (input.startsWith(":", p, ignoreCase = false)) {
              p++
            } else if (input.startsWith(".", p, ignoreCase = false)) {
              // An IPv4-mapped IPv6 address. The last group is read again as four base 10 IPv4 bytes.
              val ipv4Start = i - 2
              var ipv4fieldCount = ipv4Start
              var q = groupOffset
              while (q < limit) {
                if (ipv4fieldCount == address.size) return null // Sequence of digits too long.
                if (ipv4fieldCount != ipv4Start) {
                  if (input[q] != '.') {
                    return null // Not a dot between digits.
                  }
                  q++
                }
                var decimalByteTotal = 0
                var digitEnd = q
                while (digitEnd < limit) {
                  val c = input[digitEnd]
                  if (c < '0' || c > '9') break
                  // A digit after a leading 0 is rejected, so "01" fails while "0" is accepted.
                  if (decimalByteTotal == 0 && q != digitEnd) {
                    return null // Redundant zero.
                  }
                  decimalByteTotal = decimalByteTotal * 10 + (c.code - '0'.code)
                  if (decimalByteTotal > 255) {
                    return null // Value too high.
                  }
                  digitEnd++
                }
                if (digitEnd - q == 0) return null // No digits.
                // We've matched the [decimalByteTotal] element.
                address[ipv4fieldCount++] = decimalByteTotal.toByte()
                q = digitEnd
              }
              // Exactly four bytes must have been written from i - 2, and the dotted part must run
              // to limit.
              if (ipv4fieldCount == i + 2) {
                i += 2
                break
              }
              return null
            } else {
              return null // Unexpected character in address.
            }
          }
          groupOffset = p
        }

        // Match the next hexadecimal field value (1..4 digits).
        var groupValue = 0
        p = groupOffset
        while (p < limit) {
          val hexDigit =
            HexUtils.hexDigit(
              input[p]
            )
          if (hexDigit == -1) break
          groupValue = (groupValue shl 4) + hexDigit
          p++
        }
        val groupLength = p - groupOffset
        if (groupLength == 0 || groupLength > 4) {
          return null // Group is the wrong size.
        }
        // There are two bytes of data in the current group.
        address[i++] =
          (groupValue ushr 8 and 0xff).toByte()
        address[i++] = (groupValue and 0xff).toByte()
      }

      // Without "::" the input must supply all 16 bytes: eight groups, or six groups plus an IPv4
      // tail.
      if (i != address.size) {
        if (qi == -1) {
          return null
        }

        // Move the bytes after the contract to the end and zero-fill the gap.
        val backSpaces = i - qi
        // Continuing "1::2": backSpaces = 2, bytes 4-5 move to 14-15 and bytes 4..13 are zeroed,
        // giving 1:0:0:0:0:0:0:2. When "::" ends the input, backSpaces is 0 and only the fill
        // runs.
        System.arraycopy(address, qi, address, address.size - backSpaces, backSpaces)
        Arrays.fill(address, qi, address.size - i + qi, 0.toByte())
      }
      // getByAddress on a raw byte array does no name lookup; an IPv4-mapped array
      // (::ffff:a.b.c.d) comes back as an Inet4Address with a 4-byte address.
      return InetAddress.getByAddress(address)
    }


    /**
     * Sets underlined link texts and click listeners on the given views; [restoreSourceScreen] is
     * passed to the listener of [subtitle].
     */
    @JvmStatic
    fun bindTermsAndPrivacyLinks(
      fragment: FragmentBase,
      termsOfService: TextView?,
      privacyPolicy: TextView?,
      subtitle: TextView?,
      restoreSourceScreen: String
    ) {
      val tosText = SpannableString(fragment.getString(2132017926))
      val privacyText = SpannableString(fragment.getString(2132017925))
      // The underline spans the whole text; views passed as null are skipped.
      tosText.setSpan(UnderlineSpan(), 0, tosText.length, 0)
      privacyText.setSpan(UnderlineSpan(), 0, privacyText.length, 0)
      termsOfService?.text = tosText
      privacyPolicy?.text = privacyText
      termsOfService?.setOnClickListener(LinkClickListener(0, fragment))
      privacyPolicy?.setOnClickListener(LinkClickListener(1, fragment))
      subtitle?.setOnClickListener(
        DispatchingClickListener(fragment, 21, restoreSourceScreen)
      )
    }

    @JvmStatic
    fun requireNonNull(obj: Any?, message: String) {
      if (obj == null) {
        throw NullPointerException(message)
      }
    }


    /** Returns the offer of [text] that fits the trial [state], or null if none fits. */
    @JvmStatic
    fun selectOffer(value: WordingEntry, text: CardLabel, state: TermsState): OnboardingPageSource? {
      // A null reason fits every state; a set reason needs the matching state, so TERMS_UNKNOWN
      // only passes with a null reason.
      val isTermsUnknownOrInFinalApparentAndWorthy = when (value.reason) {
        TrialVariant.TRIAL -> state == TermsState.TRIAL
        TrialVariant.NO_TRIAL -> state == TermsState.NO_TRIAL
        null -> true
      }
      if (!isTermsUnknownOrInFinalApparentAndWorthy) return null

      val currentOffers = value.wordings[text] ?: return null

      // The label type is matched by its position.
      val selectedOffer: OnboardingPageSource? = when (text.labelType.ordinal) {
        0 -> {
          when (state) {
            TermsState.TRIAL -> currentOffers[TrialVariant.TRIAL]
            TermsState.NO_TRIAL -> currentOffers[TrialVariant.NO_TRIAL]
            TermsState.TERMS_UNKNOWN -> {
              // Only an offer that is the same with and without trial fits unknown terms.
              val trialOffer = currentOffers[TrialVariant.TRIAL]
              if (trialOffer != null) {
                val noTrialOffer = currentOffers[TrialVariant.NO_TRIAL]
                // Offers are compared with equals, so two distinct but equal instances also fit.
                if (noTrialOffer != null && trialOffer == noTrialOffer) return trialOffer
              }
              null
            }
          }
        }

        // This label type ignores the state.
        1 -> currentOffers[TrialVariant.NO_TRIAL]

        2 -> {
          if (state == TermsState.TRIAL) {
            currentOffers[TrialVariant.TRIAL]
          } else {
            null
          }
        }

        3 -> {
          if (state == TermsState.NO_TRIAL) {
            currentOffers[TrialVariant.NO_TRIAL]
          } else {
            null
          }
        }

        else -> throw NoWhenBranchMatchedException()
      }

      return selectedOffer
    }

    /** Returns the trial state shown for the given headline prices. */
    @JvmStatic
    fun resolveTermsState(
      isTrial: Boolean,
      firstHeadlinePrice: String,
      secondHeadlinePrice: String,
      isPending: Boolean,
      isUnverified: Boolean
    ): TermsState {
      // Both headline prices must be non-blank, or terms are unknown. Trial wins over pending;
      // pending or unverified alone gives NO_TRIAL.
      if (!firstHeadlinePrice.isBlank() && !secondHeadlinePrice.isBlank()) {
        if (isTrial) {
          return TermsState.TRIAL
        }
        if (isPending && isUnverified) {
          return TermsState.TERMS_UNKNOWN
        }
        return TermsState.NO_TRIAL
      }
      return TermsState.TERMS_UNKNOWN
    }

    /**
     * Returns the keys of arguments that have neither flag set and for which
     * [isArgumentMissing] returns true.
     */
    @JvmStatic
    fun Map<String, ArgumentState?>.getMissingArgumentKeys(
      isArgumentMissing: (String) -> Boolean
    ): ArrayList<String> {
      // A null map value throws here. Entries with a default or marked optional are dropped before
      // isArgumentMissing runs, so the predicate only sees required keys; map iteration order is
      // kept.
      return filterValues { type -> type!!.isDefaultValuePresent.not() && type.isNullable.not() }.keys
        .filterTo(ArrayList<String>()) { isArgumentMissing(it) }
    }
  }
}
