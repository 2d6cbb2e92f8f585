// Members of app.support3.ResourceAdapter (src/main/java/app/support3/ResourceAdapter.kt), kept here out of the build
// with the supertypes they implemented; the class header was:
//     class ResourceAdapter(
//         @JvmField val type: Int,
//         @JvmField var payload: Any?,
//     ) : A4.m_2, Z2.a_2, t_2, C2.c_2, E_2, A3.g_2, O1.b_2, I0_2, e_2 {
// They are library internals merged into the class under R8 names (AndroidX package-private interfaces: RecyclerView's
// child helper and layout-manager bounds, ContentInfoCompat, the Lifecycle/animation callbacks; Firestore's value
// parser and field-path union; the measurement SDK's event loggers; Blockstore's service call; ProfileInstaller's
// diagnostics; Lottie's network cache; Glide's stream encoder and URI fetcher; media3's CEA caption descriptor) and
// they name classes that exist nowhere (G8, B1, I1, I2, L3, L6, L7, N5, Q1, R, R1, S3, S5, W3, z0, ... under R8
// names). The project uses the class only through `type` and `payload` (KeyedTargetEvent, session2.CustomAdapter and
// BeatMenuClickListener cast a listener to it and read its payload); that part stays. Move them back, with these
// imports and the supertype list, when those classes exist.
package app.support3

import G8.D_2
import B1.G_2
import I1.X_2
import I1.h0_2
import I1.l0_2
import I2.C_2
import I2.E_2
import I2.F_2
import I2.s_2
import I2.t_2
import I2.z_2
import L6.x0_2
import L7.w_2
import N5.B_2
import Q1.I0_2
import Q1.g0_2
import R.e_2
import R1.u_2
import S3.A0_2
import S3.D0_2
import S3.K1_2
import S3.S0_2
import S3.V_2
import S3.k0_2
import S3.q0_2
import S5.n_2
import W3.h_2
import android.content.ClipData
import android.content.ContentResolver
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.support.v4.media.session.p_2
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.measurement.J1
import com.google.android.gms.internal.measurement.f2_2
import com.google.firebase.firestore.FirebaseFirestore
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayDeque
import java.util.Collections
import java.util.UUID
import z0.f_2
import androidx.media3.common.Format as o_2
import androidx.media3.common.util.ParsableByteArray

// companion object {
        @JvmStatic
        fun ofCharacter(str: String?): ResourceAdapter {
            // Only a string of exactly one character takes the D0_2.e path on its first char;
            // null, "" and anything longer, such as "ab", all give a type-26 adapter whose payload
            // is A0_2.UNINITIALIZED.
            return ResourceAdapter(26, if (TextUtils.isEmpty(str) || str!!.length > 1) A0_2.UNINITIALIZED else D0_2.e(str!![0]))
        }

        // names that are too long are replaced by the MD5 hex digest of the cleaned name
        @JvmStatic
        fun cacheFileName(url: String, extension: SoundItemClickListener, isTemporary: Boolean): String {
            // Temporary names put ".temp" in front of the extension's suffix, so a suffix X
            // becomes ".temp" + X, and a temporary file never shares its name with the final one.
            var suffix = extension.d
            if (isTemporary) {
                suffix = ".temp" + suffix
            }
            var name = url.replace("\\W+".toRegex(), "")
            // The room left for the name shrinks with the suffix: with a 5-character suffix, names
            // of up to 237 characters are kept as they are.
            val maxLength = 242 - suffix.length
            if (name.length > maxLength) {
                val digest: MessageDigest
                try {
                    // If MD5 cannot be obtained, the name is cut to maxLength characters instead
                    // of hashed, so the result still fits the same budget.
                    digest = MessageDigest.getInstance("MD5")
                } catch (e: NoSuchAlgorithmException) {
                    name = name.substring(0, maxLength)
                    return S5.j.o("lottie_cache_", name, suffix)
                }
                // The digest is taken over the cleaned name in the platform default charset, and
                // MD5 always yields 16 bytes, so a hashed name is 32 hex characters long whatever
                // the URL's length.
                val bytes = digest.digest(name.toByteArray(Charset.defaultCharset()))
                val sb = StringBuilder()
                for (bt in bytes) {
                    // "%02x" pads each byte to two digits, and a negative byte prints as its
                    // unsigned value: -1 becomes "ff" and 10 becomes "0a".
                    sb.append(String.format("%02x", bt))
                }
                name = sb.toString()
            }
            return S5.j.o("lottie_cache_", name, suffix)
        }
// }

// class member:
    constructor(client: L3.a_2?, request: w3.b_2?) : this(16, request)

// class member:
    constructor(owner: k0_2) : this(27, owner)

// class member:
    constructor(owner: S0_2) : this(28, owner)

// class member:
    constructor(owner: K1_2) : this(29, owner)

// class member:
    constructor(type: Int) : this(type, null) {
        // The payload starts as null and is filled only for types 10, 11 and 19; every other type
        // keeps a null payload. Type 11's C_2 is what f() hands to I2.c_2, and type 19's deque is
        // the pool that recycle() refills.
        when (type) {
            10 -> payload = p_2(this)
            11 -> payload = C_2(7)
            19 -> payload = ArrayDeque<B2.c_2>(0)
        }
    }

// class member:
    fun logAppEvent(openSessionInfo: String?, transactionId: String?, parameters: Bundle?) {
        // For type 28 the call is accepted only with an empty openSessionInfo; the payload cast
        // comes first, so a wrong payload fails before the emptiness check does.
        when (type) {
            28 -> {
                val empty = TextUtils.isEmpty(openSessionInfo)
                val measurer = payload as S0_2
                if (!empty) {
                    throw IllegalStateException("Unexpected call on client side")
                }
                measurer.G("auto", "_err", parameters, true, true, System.currentTimeMillis())
            }
            else -> {
                // For every other type, an empty openSessionInfo means the event is reported
                // through owner.F's logger, when one exists, and then dropped; a non-empty one is
                // wrapped with all three arguments in a u_2 and handed to owner.b().K.
                val empty = TextUtils.isEmpty(openSessionInfo)
                val owner = payload as K1_2
                if (empty) {
                    val service = owner.F
                    if (service != null) {
                        val logger = service.z
                        q0_2.l(logger)
                        logger.A.c(transactionId, "AppId not known when logging event")
                    }
                    return
                }
                owner.b().K(u_2(this, openSessionInfo, transactionId, parameters))
            }
        }
    }

// class member:
    fun onAnimationStart(animation: J0.f_2?) {
    }

// class member:
    fun onAnimationEnd(animation: J0.f_2?) {
    }

// class member:
    fun logEvent(transactionId: Int, parameterName: String?, transactionsInfo: List<*>, isFirstTime: Boolean, isCompleted: Boolean) {
        // transactionId is 1-based: 1 picks H, 2 picks B, C or A, 3 picks G, 4 picks I, 5 picks E,
        // F or D, and any other value, 0 included, falls back to G. In the two three-way cases
        // isFirstTime outranks isCompleted, so (true, true) still picks B or E.
        val owner = payload as k0_2
        val eventLogger = (owner.e as q0_2).z
        q0_2.l(eventLogger)
        val defaultEventLogger: V_2
        when (transactionId - 1) {
            0 -> {
                defaultEventLogger = eventLogger.H
            }
            1 -> {
                defaultEventLogger = if (isFirstTime) {
                    eventLogger.B
                } else if (!isCompleted) {
                    eventLogger.C
                } else {
                    eventLogger.A
                }
            }
            2 -> {
                defaultEventLogger = eventLogger.G
            }
            3 -> {
                defaultEventLogger = eventLogger.I
            }
            4 -> {
                defaultEventLogger = if (isFirstTime) {
                    eventLogger.E
                } else if (!isCompleted) {
                    eventLogger.F
                } else {
                    eventLogger.D
                }
            }
            else -> {
                defaultEventLogger = eventLogger.G
            }
        }
        // The item count picks the overload: 1 to 3 items are passed along, and the 3-item form
        // takes parameterName first. An empty list, or one with more than 3 items, sends
        // parameterName alone and drops the items.
        when (transactionsInfo.size) {
            1 -> defaultEventLogger.c(transactionsInfo[0], parameterName)
            2 -> defaultEventLogger.d(transactionsInfo[0], transactionsInfo[1], parameterName)
            3 -> defaultEventLogger.e(parameterName, transactionsInfo[0], transactionsInfo[1], transactionsInfo[2])
            else -> defaultEventLogger.b(parameterName)
        }
    }

// class member:
    suspend fun collectUntilAborted(collector: X_2) {
        try {
            D_2.h(l0_2(this, collector, null))
        } catch (e: h0_2) {
            // only an abort raised for this owner is swallowed
            if (e.d !== this) {
                // An abort whose d is another object is rethrown, so an enclosing
                // collectUntilAborted running with a different adapter still receives it.
                throw e
            }
        }
    }

// class member:
    override fun a(): Int {
        return (payload as g0_2).n - (payload as g0_2).I()
    }

// class member:
    override fun r(client: Any?, completion: Any?) {
        // The parcel is written in a fixed order: the interface token, then the callback binder,
        // then a 0 or 1 presence flag. When the flag is 1 the request follows, so the reader must
        // see the flag before it reads a request.
        val blockstoreClient = client as L3.e_2
        val taskSource = completion as h_2
        val callback = L3.g_2(taskSource, 2)
        val service = blockstoreClient.m() as L3.f_2
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken("com.google.android.gms.auth.blockstore.internal.IBlockstoreService")
        parcel.writeStrongBinder(callback)
        val request = payload as w3.b_2?
        if (request == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            request.writeToParcel(parcel, 0)
        }
        service.d(parcel, 13)
    }

// class member:
    override fun q(view: View): Int {
        // The view's layout params must be Q1.h0_2, or the cast throws; their right margin is
        // added to g0_2.D(view), while k() subtracts the left margin from g0_2.A(view).
        return g0_2.D(view) + ((view.getLayoutParams() as Q1.h0_2).rightMargin)
    }

// class member:
    fun convertMap(map: Map<*, *>): HashMap<String?, Any?> {
        // Keys are cast to String?, so a null key is kept and any other key type throws. Each
        // value must be an x0_2 and goes through parseValue, which comes back here for nested
        // maps. The result is a HashMap, so the input's order is not kept.
        val hashMap = HashMap<String?, Any?>()
        for (entry in map.entries) {
            hashMap.put(entry.key as String?, parseValue(entry.value as x0_2))
        }
        return hashMap
    }

// class member:
    override fun e(resultCode: Int, resultData: Serializable?) {
        // Codes 9 and anything unlisted map to "". Only codes 6, 7 and 8 are logged, with
        // resultData as the throwable, but every code, logged or not, is set as the receiver's
        // result code.
        val message = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", message, resultData as Throwable?)
        }
        (payload as ProfileInstallReceiver).setResultCode(resultCode)
    }

// class member:
    override fun f(multiFactory: z_2): s_2 {
        // Only type 11 reuses the C_2 made in its constructor; every other type gets a fresh F_2
        // wrapping this adapter.
        return if (type != 11) F_2(this) else I2.c_2(1, payload as C_2)
    }

// class member:
    override fun g(value: A4.d_2): A4.d_2 {
        // A value that already is an A4.j is returned as it is; any other value is wrapped in an
        // A4.b_2 with the negated result of the payload's j().
        return if (value as? A4.j != null) value else A4.b_2(-(payload as A4.i_2).j(), value)
    }

// class member:
    override fun i(): ClipData {
        // This getter and m(), p() and h() all require a ContentInfo payload and read different
        // parts of the same object.
        return (payload as ContentInfo).clip
    }

// class member:
    override fun c(): Any {
        val widePair = payload as G_2
        return E2.j(widePair.i as y3.j, widePair.v as R4.j)
    }

// class member:
    override fun k(view: View): Int {
        return g0_2.A(view) - (view.getLayoutParams() as Q1.h0_2).leftMargin
    }

// class member:
    override fun m(): ContentInfo {
        return payload as ContentInfo
    }

// class member:
    override fun n(index: Int): View? {
        return (payload as g0_2).u(index)
    }

// class member:
    override fun o(): Int {
        return (payload as g0_2).H()
    }

// class member:
    override fun p(): Int {
        return (payload as ContentInfo).source
    }

// class member:
    override fun j(model: Uri): com.bumptech.glide.load.data.e_2 {
        return com.bumptech.glide.load.data.m_2(1, model, payload as ContentResolver)
    }

// class member:
    fun removeItemAt(position: Int) {
        // The child is fetched before removal so that r() and clearAnimation() run on it; when
        // getChildAt finds no child, only removeViewAt runs.
        val recyclerView = (payload as RecyclerView).getChildAt(position)
        if (recyclerView != null) {
            (payload as RecyclerView).r(recyclerView)
            recyclerView.clearAnimation()
        }
        (payload as RecyclerView).removeViewAt(position)
    }

// class member:
    fun getMetadata(): F0.a_2? {
        return null
    }

// class member:
    override fun w(data: Any?, file: File?, options: C2.j?): Boolean {
        // A 65536-byte buffer is borrowed from the pool through h and given back through l in the
        // finally block, so it is returned on success and on failure alike.
        val input = data as InputStream
        val pool = payload as F2.f_2
        val buffer = pool.h(65536, ByteArray::class.java) as ByteArray
        var fileOutputStream: OutputStream? = null
        try {
            fileOutputStream = FileOutputStream(file)
            while (true) {
                val read = input.read(buffer)
                if (read == -1) {
                    break
                }
                fileOutputStream.write(buffer, 0, read)
            }
            // The explicit close lets a close failure reach the IOException handler and return
            // false; the second close in finally then has nothing left to do.
            fileOutputStream.close()
            return true
        } catch (e: IOException) {
            Log.isLoggable("StreamEncoder", 3)
            return false
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close()
                } catch (e: IOException) {
                }
            }
            pool.l(buffer)
        }
    }

// class member:
    override fun h(): Int {
        return (payload as ContentInfo).flags
    }

// class member:
    fun getCacheKey(): J0.d_2? {
        return payload as J0.d_2?
    }

// class member:
    fun findCachedFile(url: String): File? {
        // Lookup tries JSON, then ZIP, then GZIP, using non-temporary names only; the first file
        // that exists wins, and null comes back when none exist. A file still under its ".temp"
        // name from writeToCache is never found here.
        val file = File(getNetworkCacheDir(), cacheFileName(url, SoundItemClickListener.JSON, isTemporary = false))
        return if (file.exists()) file else File(getNetworkCacheDir(), cacheFileName(url, SoundItemClickListener.ZIP, isTemporary = false)).let {
            if (it.exists()) it else File(getNetworkCacheDir(), cacheFileName(url, SoundItemClickListener.GZIP, isTemporary = false)).let { file3 ->
                if (file3.exists()) file3 else null
            }
        }
    }

// class member:
    fun getFieldPath(fieldId: Int): E5.e_2 {
        // A target entry whose b flag is set decides the result on its own; otherwise the result
        // starts from S5.h_2.i and unions the sets of every pending query for fieldId that has a
        // view.
        val state = (payload as P5.D_2).b()
        val target = state.g.get(fieldId) as P5.E_2?
        var result: E5.e_2
        if (target != null && target.b) {
            result = S5.h_2.i.a(target.a)
        } else {
            result = S5.h_2.i
            val pending = state.d
            if (pending.containsKey(fieldId)) {
                for (item in pending.get(fieldId) as List<*>) {
                    val query = item as P5.B_2
                    val views = state.c
                    if (views.containsKey(query)) {
                        var larger = (views.get(query) as P5.C_2).c.e
                        // the smaller set is merged into the larger one
                        if (result.d.size() >= larger.d.size()) {
                            // With result at 5 items and the view's set at 2, the swap makes
                            // result the 2-item set, so only 2 insertions go into the 5-item set.
                            val swap = larger
                            larger = result
                            result = swap
                        }
                        val iterator = result.iterator() as E5.d_2
                        while ((iterator.e as Iterator<*>).hasNext()) {
                            larger = larger.a(iterator.next())
                        }
                        result = larger
                    }
                }
            }
        }
        return result
    }

// class member:
    fun getUuid(): UUID {
        return f_2.a
    }

// class member:
    fun getNetworkCacheDir(): File {
        // A plain file sitting at the directory's path is deleted first so that mkdirs can create
        // the directory. The check runs on every call, so the directory is recreated if it was
        // removed between calls.
        val file = File((payload as w_2).d.getCacheDir(), "lottie_network_cache")
        if (file.isFile()) {
            file.delete()
        }
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

// class member:
    @Synchronized
    fun recycle(item: B2.c_2) {
        // Both fields are cleared before the item goes back into the pool, so a pooled item holds
        // no references. @Synchronized guards the ArrayDeque, which is not thread-safe, and the
        // payload must be the deque made for type 19.
        item.b = null
        item.c = null
        (payload as ArrayDeque<B2.c_2>).offer(item)
    }

// class member:
    @Throws(IOException::class)
    fun writeToCache(url: String, inputStream: InputStream, extension: SoundItemClickListener): File {
        // The data goes to the temporary (".temp") name. The nested finally blocks close the
        // output first and then the input stream, even when reading or writing throws.
        val file = File(getNetworkCacheDir(), cacheFileName(url, extension, isTemporary = true))
        try {
            val fileOutputStream: OutputStream = FileOutputStream(file)
            try {
                val buffer = ByteArray(1024)
                while (true) {
                    val read: Int = inputStream.read(buffer)
                    if (read == -1) {
                        break
                    }
                    fileOutputStream.write(buffer, 0, read)
                }
                fileOutputStream.flush()
            } finally {
                fileOutputStream.close()
            }
        } finally {
            inputStream.close()
        }
        return file
    }

// class member:
    fun parseValue(value: x0_2): Any? {
        // Case 0, and every branch that returns nothing itself, ends at the final return null.
        when (S5.t_2.s(value)) {
            0 -> {
            }
            2 -> {
                return value.N()
            }
            3, 4 -> {
                return if (value.c0()) value.U() else value.Q()
            }
            5 -> {
                val timestamp = value.Y()
                return a5.p_2(timestamp.D(), timestamp.C())
            }
            // Result 1 of w.e_2.c gives the write time as an a5.p_2. Result 2 parses the previous
            // value again, or gives null when there is none, and any other result gives null.
            6 -> {
                val behavior = w.e_2.c(L1.a_2.a)
                if (behavior != 1) {
                    if (behavior != 2) {
                        return null
                    }
                    val previous = L6.u_2.x(value) ?: return null
                    return parseValue(previous)
                }
                val writeTime = L6.u_2.w(value)
                return a5.p_2(writeTime.D(), writeTime.C())
            }
            7 -> {
                return value.X()
            }
            8 -> {
                val bytes = value.O()
                d2.a_2.f(bytes, "Provided ByteString must not be null.")
                return N5.a_2(bytes)
            }
            // The resource name needs more than 3 segments, with "projects" at 0 and "databases"
            // at 2. "projects/p1/databases/d1/documents/c/x" gives project p1 and database d1. A
            // reference into another database only logs a warning and is still bound to this
            // FirebaseFirestore.
            10 -> {
                val resourceName = n_2.p(value.W())
                J1.j(resourceName.d.size > 3 && resourceName.j(0).equals("projects") && resourceName.j(2).equals("databases"), "Tried to parse an invalid resource name: %s", resourceName)
                val projectId = resourceName.j(1)
                val databaseId = resourceName.j(3)
                val databaseRef = S5.f_2(projectId, databaseId)
                val key = S5.h_2.c(value.W())
                val firebaseFirestore = payload as FirebaseFirestore
                val currentDatabase = firebaseFirestore.c
                if (databaseRef != currentDatabase) {
                    f2_2.g(2, "DocumentSnapshot", "Document %s contains a document reference within a different database (%s/%s) which is not supported. It will be treated as a reference in the current database (%s/%s) instead.", arrayOf<Any?>(key.d, projectId, databaseId, currentDatabase.d, currentDatabase.e))
                }
                return N5.g_2(key, firebaseFirestore)
            }
            13 -> {
                return N5.p_2(value.T().C(), value.T().D())
            }
            15 -> {
                val array = value.M()
                val list = ArrayList<Any?>(array.E())
                for (element in array.c()) {
                    list.add(parseValue(element as x0_2))
                }
                return list
            }
            // The "value" field must hold an array, and each element is read through Q() into a
            // DoubleArray of the same length.
            16 -> {
                val values = (value.V().C().get("value") as x0_2).M().c()
                val doubles = DoubleArray(values.size)
                for (i in 0 until values.size) {
                    doubles[i] = (values.get(i) as x0_2).Q()
                }
                return B_2(doubles)
            }
            17 -> {
                return convertMap(value.V().C())
            }
            else -> {
                J1.c("Unknown value type: " + L1.a_2.t(value.Z()))
                throw NullPointerException()
            }
        }
        return null
    }

// class member:
    fun parseCaptions(copySnapshot: G_2): List<*> {
        // When no tag-134 record is present, the list in the payload is returned. Records are tag,
        // length, body; after each one the position jumps to nextPosition, so a body with more
        // bytes than the loop reads, or any other tag, is skipped whole.
        val binaryReader = ParsableByteArray(copySnapshot.v as ByteArray)
        var list: List<*> = payload as com.google.common.collect.ImmutableList<*>
        while (binaryReader.bytesLeft() > 0) {
            val tag = binaryReader.readUnsignedByte()
            val length = binaryReader.readUnsignedByte()
            val nextPosition = binaryReader.position + length
            // Each tag-134 record replaces the list, so when several appear, the last one wins.
            if (tag == 134) {
                val formats = ArrayList<o_2>()
                list = formats
                // Only the low 5 bits count, so one record lists at most 31 entries, each of them
                // 6 bytes long: 3 bytes of language, 1 of flags, 1 of settings and 1 skipped.
                val count = binaryReader.readUnsignedByte() and 0x1f
                for (i in 0 until count) {
                    val code = binaryReader.readString(3, StandardCharsets.UTF_8)
                    val flags = binaryReader.readUnsignedByte()
                    // With flags 0xC3 the top bit is set, so the entry is CEA-708 on channel 0xC3
                    // & 0x3f = 3. With flags 0x41 the top bit is clear, so the entry is CEA-608
                    // and its channel is always 1.
                    val isDigital = (flags and 0x80) != 0
                    val channel: Int
                    val mimeType: String
                    if (isDigital) {
                        channel = flags and 0x3f
                        mimeType = "application/cea-708"
                    } else {
                        mimeType = "application/cea-608"
                        channel = 1
                    }
                    // For CEA-708 entries, bit 0x40 of this settings byte becomes the one-byte
                    // initialization data, 1 when set and 0 when clear; CEA-608 entries get null.
                    val settings = binaryReader.readUnsignedByte().toByte()
                    binaryReader.skipBytes(1)
                    val initializationData: List<ByteArray>? = if (isDigital) {
                        val isFlagSet = (settings.toInt() and 0x40) != 0
                        Collections.singletonList(if (isFlagSet) byteArrayOf(1) else byteArrayOf(0))
                    } else null
                    val builder = o_2.Builder()
                    builder.setSampleMimeType(mimeType)
                    builder.setLanguage(code)
                    builder.setAccessibilityChannel(channel)
                    builder.setInitializationData(initializationData)
                    formats.add(builder.build())
                }
            }
            binaryReader.setPosition(nextPosition)
        }
        return list
    }
