package app.playback2

import G8.r0_2
import analytics.trackPostPaywallOutcome
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import billing.BillingManager
import com.google.android.gms.internal.measurement.J1
import com.project.rbxproject.MainActivity
import domain.HomeReason
import domain.PaywallContext
import domain.PlayableItem
import domain.PostPaywallDecision
import domain.PostPaywallDestination
import domain.PostPaywallOutcome
import domain.PostPaywallResolution
import domain.PremiumScreen
import domain.SharedPreferencesManager
import app.home.model.UnresolvedReason
import java.lang.ref.WeakReference
import java.nio.charset.StandardCharsets
import java.util.Arrays
import java.util.Collections
import java.util.zip.Inflater
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import mixes.MixState
import app.playback2.S_2
import app.playback2.V_2
import app.playback2.Z_2
import player.PlaybackStartTracker
import postpaywall.AssignmentResult
import postpaywall.MixpanelWrapper
import postpaywall.PostPaywallState
import purchase.PurchaseRequest
import resolver.ItemResolver
import app.viewmodel.BelreniaViewModel

/**
 * Each constructor fixes kind and gives the four fields a different meaning: 3 toggles an icon, 4
 * provides view models, 6 parses PGS, 7 parses VobSub, and other kinds store fragments. A method
 * called on an instance of the wrong kind fails its cast.
 */
class PlaybackController : y2.c_2, r1.j {
    @JvmField
    val kind: Int

    @JvmField
    val primary: Any?

    @JvmField
    val secondary: Any?

    @JvmField
    val tertiary: Any?

    @JvmField
    var auxiliary: Any? = null

    constructor(
        primary: Any?,
        secondary: Any?,
        tertiary: Any?,
        auxiliary: Any?,
        kind: Int
    ) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
        this.auxiliary = auxiliary
    }

    constructor(
        iconView: ImageView,
        viewModel: BelreniaViewModel,
        onEnabled: () -> Any,
        onDisabled: () -> Any
    ) {
        this.kind = 3
        this.primary = iconView
        this.secondary = viewModel
        this.tertiary = onEnabled
        this.auxiliary = onDisabled
    }

    constructor(
        store: androidx.lifecycle.j0_2,
        factory: androidx.lifecycle.g0_2,
        defaultExtras: s0.c_2
    ) {
        this.kind = 4
        this.primary = store
        this.secondary = factory
        this.tertiary = defaultExtras
        this.auxiliary = i0.b_2()
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            6 -> {
                primary = C0.w_2()
                secondary = C0.w_2()
                tertiary = u1.a_2()
            }
            else -> {
                primary = ArrayList<Any?>()
                secondary = HashMap<Any?, Any?>()
                tertiary = HashMap<Any?, Any?>()
            }
        }
    }

    constructor(list: List<ByteArray>) {
        this.kind = 7
        this.primary = C0.w_2()
        this.secondary = C0.w_2()
        this.tertiary = z1.a_2()

        // Reads the palette and frame size from the IDX header
        val idx = String(list[0], StandardCharsets.UTF_8).trim()
        for (line in idx.split(Regex("""\r?\n"""))) {
            when {
                line.startsWith("palette: ") -> {
                    // A palette entry that is not valid hex becomes 0 and does not abort the rest
                    // of the palette.
                    val parts = line.substring(9).split(",")
                    (tertiary as z1.a_2).d = IntArray(parts.size) { i ->
                        try {
                            Integer.parseInt(parts[i].trim(), 16)
                        } catch (e: RuntimeException) {
                            C0.a_2.p("VobsubParser", "Parsing color failed", e)
                            0
                        }
                    }
                }
                // For example, "size: 720x480" sets e = 720 and f = 480. b is set only after both
                // parse, and without it every packet is skipped.
                line.startsWith("size: ") -> {
                    val parts = line.substring(6).trim().split("x")
                    if (parts.size != 2) {
                        C0.a_2.o("VobsubParser", "Ignoring malformed IDX size line: '$line'")
                        continue
                    }
                    try {
                        (tertiary as z1.a_2).e = parts[0].toInt()
                        (tertiary as z1.a_2).f = parts[1].toInt()
                        (tertiary as z1.a_2).b = true
                    } catch (e: RuntimeException) {
                        C0.a_2.p("VobsubParser", "Parsing IDX failed", e)
                    }
                }
            }
        }
    }

    fun addFragment(fragment: app.playback2.A_2) {
        val list = primary as ArrayList<Any?>
        // A duplicate add throws. F is set only after the fragment is in the list.
        if (list.contains(fragment)) {
            throw IllegalStateException("Fragment already added: $fragment")
        }
        synchronized(list) {
            list.add(fragment)
        }
        fragment.F = true
    }

    override fun b(
        data: ByteArray,
        offset: Int,
        length: Int,
        outputOptions: r1.i_2,
        output: C0.g_2<r1.a_2>,
    ) {
        // Kind 6 is parsed as PGS, and every other kind is parsed as VobSub.
        when (kind) {
            // PGS subtitles
            6 -> {
                val buffer = primary as C0.w_2
                buffer.K(data, offset + length)
                buffer.M(offset)
                if (auxiliary == null) {
                    auxiliary = Inflater()
                }
                val inflater = auxiliary as Inflater
                val inflatedBuffer = secondary as C0.w_2
                if (C0.M.A(buffer, inflatedBuffer, inflater)) {
                    buffer.K(inflatedBuffer.a, inflatedBuffer.c)
                }
                val cueBuilder = tertiary as u1.a_2
                // Builder state starts clean for every packet, so a bitmap split across packets is
                // never completed from an earlier call.
                cueBuilder.d = 0
                cueBuilder.e = 0
                cueBuilder.f = 0
                cueBuilder.g = 0
                cueBuilder.h = 0
                cueBuilder.i = 0
                val bitmapData = cueBuilder.a
                bitmapData.J(0)
                cueBuilder.c = false
                val cues = ArrayList<B0.b_2>()
                while (buffer.a() >= 3) {
                    val limit = buffer.c
                    val sectionType = buffer.z()
                    val sectionLength = buffer.G()
                    val nextSectionPosition = buffer.b + sectionLength
                    val cue: B0.b_2?
                    if (nextSectionPosition > limit) {
                        buffer.M(limit)
                        cue = null
                    } else {
                        val colors = cueBuilder.b
                        if (sectionType != 128) {
                            when (sectionType) {
                                // Palette: YCrCb entries converted to ARGB
                                20 -> if (sectionLength % 5 == 2) {
                                    buffer.N(2)
                                    Arrays.fill(colors, 0)
                                    val entryCount = sectionLength / 5
                                    for (entry in 0 until entryCount) {
                                        val paletteId = buffer.z()
                                        val luma = buffer.z()
                                        val chromaRed = buffer.z()
                                        val chromaBlue = buffer.z()
                                        val alpha = buffer.z()
                                        val y = luma.toDouble()
                                        val cr = (chromaRed - 128).toDouble()
                                        val cb = (chromaBlue - 128).toDouble()
                                        colors[paletteId] = (C0.M.g((1.402 * cr + y).toInt(), 0, 255) shl 16) or
                                            (alpha shl 24) or
                                            (C0.M.g((y - 0.34414 * cb - cr * 0.71414).toInt(), 0, 255) shl 8) or
                                            C0.M.g((cb * 1.772 + y).toInt(), 0, 255)
                                    }
                                    cueBuilder.c = true
                                }
                                // Bitmap data, possibly split over several sections
                                21 -> run section@{
                                    if (sectionLength < 4) {
                                        return@section
                                    }
                                    // The first three bytes are skipped, and the fourth carries
                                    // the flag in bit 0x80. That is why four bytes are consumed
                                    // before the payload and remaining starts at sectionLength -
                                    // 4.
                                    buffer.N(3)
                                    val isBaseSection = (buffer.z() and 0x80) != 0
                                    var remaining = sectionLength - 4
                                    // A base section has seven more header bytes, so its payload
                                    // starts at sectionLength - 11. totalLength counts four bytes
                                    // that are not bitmap data, so bitmapData is sized to
                                    // totalLength - 4. Later sections without the flag append at
                                    // bitmapData.b.
                                    if (isBaseSection) {
                                        if (remaining < 7) {
                                            return@section
                                        }
                                        val totalLength = buffer.C()
                                        if (totalLength < 4) {
                                            return@section
                                        }
                                        cueBuilder.h = buffer.G()
                                        cueBuilder.i = buffer.G()
                                        bitmapData.J(totalLength - 4)
                                        remaining = sectionLength - 11
                                    }
                                    val position = bitmapData.b
                                    val dataLimit = bitmapData.c
                                    if (position < dataLimit && remaining > 0) {
                                        // Each copy is bounded by both the section payload and the
                                        // space left in bitmapData, so any bytes past the declared
                                        // total are dropped.
                                        val bytesToRead = minOf(remaining, dataLimit - position)
                                        buffer.k(bitmapData.a, position, bytesToRead)
                                        bitmapData.M(position + bytesToRead)
                                    }
                                }
                                // Presentation size and position
                                22 -> if (sectionLength >= 19) {
                                    cueBuilder.d = buffer.G()
                                    cueBuilder.e = buffer.G()
                                    buffer.N(11)
                                    cueBuilder.f = buffer.G()
                                    cueBuilder.g = buffer.G()
                                }
                            }
                            cue = null
                        } else {
                            // A cue is built only when the plane and bitmap sizes are nonzero,
                            // every declared bitmap byte has arrived and a palette was seen.
                            // Otherwise the display set yields no cue. The builder is reset after
                            // section 128 in either case.
                            cue = if (cueBuilder.d != 0 && cueBuilder.e != 0 && cueBuilder.h != 0 &&
                                cueBuilder.i != 0 && bitmapData.c != 0 && bitmapData.b == bitmapData.c &&
                                cueBuilder.c
                            ) {
                                bitmapData.M(0)
                                val pixelCount = cueBuilder.h * cueBuilder.i
                                val argb = IntArray(pixelCount)
                                var index = 0
                                // Run-length decoding of the bitmap
                                while (index < pixelCount) {
                                    val colorIndex = bitmapData.z()
                                    if (colorIndex != 0) {
                                        argb[index] = colors[colorIndex]
                                        index++
                                        continue
                                    }
                                    val switchBits = bitmapData.z()
                                    if (switchBits != 0) {
                                        val runLength = if ((switchBits and 0x40) == 0) {
                                            switchBits and 0x3f
                                        } else {
                                            ((switchBits and 0x3f) shl 8) or bitmapData.z()
                                        }
                                        val color = if ((switchBits and 0x80) == 0) colors[0] else colors[bitmapData.z()]
                                        // Runs are clipped at pixelCount, so an overlong run can
                                        // never write past argb.
                                        val end = minOf(runLength + index, pixelCount)
                                        Arrays.fill(argb, index, end, color)
                                        index = end
                                    }
                                }
                                val bitmap = Bitmap.createBitmap(argb, cueBuilder.h, cueBuilder.i, Bitmap.Config.ARGB_8888)
                                val left = cueBuilder.f.toFloat()
                                val planeWidth = cueBuilder.d.toFloat()
                                val top = cueBuilder.g.toFloat()
                                val planeHeight = cueBuilder.e.toFloat()
                                // Position and size are fractions of the plane. For example, a 960
                                // px bitmap at left 480 on a 1920 px plane gives position 0.25 and
                                // width 0.5.
                                val width = cueBuilder.h / planeWidth
                                val height = cueBuilder.i / planeHeight
                                B0.b_2(
                                    null, null, null, bitmap, top / planeHeight, 0, 0, left / planeWidth, 0,
                                    Int.MIN_VALUE, -3.4028235E38f, width, height, false, -16777216,
                                    Int.MIN_VALUE, 0.0f, 0
                                )
                            } else {
                                null
                            }
                            cueBuilder.d = 0
                            cueBuilder.e = 0
                            cueBuilder.f = 0
                            cueBuilder.g = 0
                            cueBuilder.h = 0
                            cueBuilder.i = 0
                            bitmapData.J(0)
                            cueBuilder.c = false
                        }
                        buffer.M(nextSectionPosition)
                    }
                    if (cue != null) {
                        cues.add(cue)
                    }
                }
                output.a(r1.a_2(-9223372036854775807L, -9223372036854775807L, cues))
            }
            // VobSub subtitles
            else -> {
                val buffer = primary as C0.w_2
                buffer.K(data, offset + length)
                buffer.M(offset)
                if (auxiliary == null) {
                    auxiliary = Inflater()
                }
                val inflater = auxiliary as Inflater
                val inflatedBuffer = secondary as C0.w_2
                if (C0.M.A(buffer, inflatedBuffer, inflater)) {
                    buffer.K(inflatedBuffer.a, inflatedBuffer.c)
                }
                val cueBuilder = tertiary as z1.a_2
                // Palette and plane from the IDX header persist across packets, while color, area
                // and offsets are cleared for each packet.
                cueBuilder.c = false
                cueBuilder.g = null
                cueBuilder.h = -1
                cueBuilder.i = -1
                val packetSize = buffer.a()
                var cue: B0.b_2? = null
                // The first two bytes must equal the packet's whole remaining size, or no cue is
                // produced.
                if (packetSize >= 2 && buffer.G() == packetSize) {
                    if (cueBuilder.d == null) {
                        C0.a_2.o("VobsubParser", "Skipping SPU (no palette)")
                    } else if (!cueBuilder.b) {
                        C0.a_2.o("VobsubParser", "Skipping SPU (no plane)")
                    } else {
                        // start points back at the size field, so every offset in the packet is
                        // measured from the packet start.
                        val start = buffer.b - 2
                        buffer.M(buffer.G() + start)
                        // Walks the chain of control sequences
                        while (true) {
                            var hasNextSequence = false
                            if (buffer.a() >= 4) {
                                val sequenceStart = buffer.b
                                buffer.N(2)
                                val nextSequence = buffer.G() + start
                                // The chain ends when a sequence points to itself or to a position
                                // at or past the limit. Otherwise parsing jumps to the next
                                // sequence after this one.
                                hasNextSequence = nextSequence != sequenceStart && nextSequence < buffer.c
                                val sequenceEnd = if (hasNextSequence) nextSequence else buffer.c
                                var parsing = true
                                while (buffer.b < sequenceEnd && parsing) {
                                    val command = buffer.z()
                                    // Command 255 ends the sequence, and 0, 1 and 2 take no
                                    // arguments. Any unknown or truncated command also stops the
                                    // sequence, because a command's length cannot be known.
                                    parsing = if (command == 255) {
                                        false
                                    } else when (command) {
                                        0, 1, 2 -> true
                                        3 -> if (buffer.a() < 2) {
                                            C0.a_2.o("VobsubParser", "Incomplete color command")
                                            false
                                        } else {
                                            val colors = cueBuilder.a
                                            val first = buffer.z()
                                            val second = buffer.z()
                                            colors[3] = z1.a_2.a(cueBuilder.d, first shr 4)
                                            colors[2] = z1.a_2.a(cueBuilder.d, first and 0xf)
                                            colors[1] = z1.a_2.a(cueBuilder.d, second shr 4)
                                            colors[0] = z1.a_2.a(cueBuilder.d, second and 0xf)
                                            cueBuilder.c = true
                                            true
                                        }
                                        4 -> if (buffer.a() < 2) {
                                            C0.a_2.o("VobsubParser", "Incomplete alpha command")
                                            false
                                        } else if (!cueBuilder.c) {
                                            C0.a_2.o("VobsubParser", "Ignoring alpha command before color command")
                                            false
                                        } else {
                                            val colors = cueBuilder.a
                                            val first = buffer.z()
                                            val second = buffer.z()
                                            colors[3] = z1.a_2.c(colors[3], first shr 4)
                                            colors[2] = z1.a_2.c(colors[2], first and 0xf)
                                            colors[1] = z1.a_2.c(colors[1], second shr 4)
                                            colors[0] = z1.a_2.c(colors[0], second and 0xf)
                                            true
                                        }
                                        5 -> if (buffer.a() < 6) {
                                            C0.a_2.o("VobsubParser", "Incomplete area command")
                                            false
                                        } else {
                                            val byte1 = buffer.z()
                                            val byte2 = buffer.z()
                                            val byte3 = buffer.z()
                                            val byte4 = buffer.z()
                                            val byte5 = buffer.z()
                                            val byte6 = buffer.z()
                                            // Coordinates are 12-bit values split across bytes.
                                            // Right and bottom get +1 because the encoded ends are
                                            // inclusive. For example, 0x00 0x10 0x3F gives left 1
                                            // and right 64, a width of 63.
                                            cueBuilder.g = Rect(
                                                (byte1 shl 4) or (byte2 shr 4),
                                                (byte4 shl 4) or (byte5 shr 4),
                                                (((byte2 and 0xf) shl 8) or byte3) + 1,
                                                (((byte5 and 0xf) shl 8) or byte6) + 1
                                            )
                                            true
                                        }
                                        6 -> if (buffer.a() < 4) {
                                            C0.a_2.o("VobsubParser", "Incomplete offsets command")
                                            false
                                        } else {
                                            cueBuilder.h = buffer.G()
                                            cueBuilder.i = buffer.G()
                                            true
                                        }
                                        else -> {
                                            C0.a_2.o("VobsubParser", "Unrecognized command: $command")
                                            false
                                        }
                                    }
                                }
                                if (hasNextSequence) {
                                    buffer.M(nextSequence)
                                }
                            }
                            if (!hasNextSequence) {
                                break
                            }
                        }
                    }
                    // A cue needs a palette, a plane size and a color command, plus an area of at
                    // least 2x2 and both offsets set by command 6.
                    if (cueBuilder.d != null && cueBuilder.b && cueBuilder.c) {
                        val area = cueBuilder.g
                        if (area != null && cueBuilder.h != -1 && cueBuilder.i != -1 &&
                            area.width() >= 2 && area.height() >= 2
                        ) {
                            val width = area.width()
                            val argb = IntArray(area.height() * width)
                            val bitReader = C0.v_2()
                            // The bitmap is decoded twice into the same argb: once from offset h
                            // with true, and once from offset i with false.
                            buffer.M(cueBuilder.h)
                            bitReader.o(buffer)
                            cueBuilder.b(bitReader, true, area, argb)
                            buffer.M(cueBuilder.i)
                            bitReader.o(buffer)
                            cueBuilder.b(bitReader, false, area, argb)
                            val bitmap = Bitmap.createBitmap(argb, area.width(), area.height(), Bitmap.Config.ARGB_8888)
                            // e and f hold the plane size from the IDX size line, so the cue
                            // geometry is a fraction of the plane.
                            val left = area.left.toFloat() / cueBuilder.e
                            val top = area.top.toFloat() / cueBuilder.f
                            val cueWidth = area.width().toFloat() / cueBuilder.e
                            val cueHeight = area.height().toFloat() / cueBuilder.f
                            cue = B0.b_2(
                                null, null, null, bitmap, top, 0, 0, left, 0, Int.MIN_VALUE,
                                -3.4028235E38f, cueWidth, cueHeight, false, -16777216, Int.MIN_VALUE, 0.0f, 0
                            )
                        }
                    }
                }
                val cues = if (cue != null) S4.G_2.u(cue) else S4.X_2.w
                output.a(r1.a_2(-9223372036854775807L, 5000000L, cues))
            }
        }
    }

    fun updateIcon() {
        val viewModel = secondary as BelreniaViewModel
        // A null value counts as disabled. One of the two callbacks runs on every call.
        val isEnabled = viewModel.vibrateEnabled.value ?: false
        val iconRes = if (isEnabled) 2131231344 else 2131231343
        (primary as ImageView).setImageResource(iconRes)
        if (isEnabled) {
            (tertiary as () -> Unit).invoke()
        } else {
            (auxiliary as () -> Unit).invoke()
        }
    }

    fun findFragmentByTag(tag: String): app.playback2.A_2? {
        val stateManager = (secondary as HashMap<String, Z_2?>)[tag] ?: return null
        return stateManager.c
    }

    /**
     * Searches depth-first, and otherwise descends into fragment.R_3.c of each active entry.
     */
    fun findFragmentRecursive(tag: String): app.playback2.A_2? {
        val active = (secondary as HashMap<String, Z_2?>)
        for (stateManager in active.values) {
            if (stateManager == null) continue
            val fragment = stateManager.c
            val result = if (tag == fragment.z) fragment else fragment.R_3.c.findFragmentRecursive(tag)
            if (result != null) return result
        }
        return null
    }

    fun getFragmentStates(): ArrayList<Z_2> {
        val active = (secondary as HashMap<String, Z_2?>)
        val list = ArrayList<Z_2>()
        for (stateManager in active.values) {
            if (stateManager != null) {
                list.add(stateManager)
            }
        }
        return list
    }

    /**
     * Null slots are kept here, while getFragmentStates drops them.
     */
    fun getFragments(): ArrayList<app.playback2.A_2?> {
        val active = (secondary as HashMap<String, Z_2?>)
        val list = ArrayList<app.playback2.A_2?>()
        for (stateManager in active.values) {
            if (stateManager != null) {
                list.add(stateManager.c)
            } else {
                list.add(null)
            }
        }
        return list
    }

    /**
     * Returns a snapshot copy, or a shared immutable empty list when nothing is added.
     */
    fun getAddedFragments(): List<Any?> {
        val list = primary as ArrayList<Any?>
        if (list.isEmpty()) {
            return Collections.emptyList()
        }
        synchronized(list) {
            return ArrayList(list)
        }
    }

    fun getViewModel(
        modelClass: kotlin.jvm.internal.i_2,
        key: String
    ): androidx.lifecycle.e0_2 {
        val viewModel: androidx.lifecycle.e0_2
        // All lookups and creations for this store run under the same lock.
        synchronized(auxiliary as i0.b_2) {
            val store = primary as androidx.lifecycle.j0_2
            val existing = store.a[key] as androidx.lifecycle.e0_2?
            if (modelClass.c(existing)) {
                val factory = secondary as androidx.lifecycle.g0_2
                if (factory is androidx.lifecycle.b0) {
                    val lifecycle = factory.d
                    if (lifecycle != null) {
                        androidx.lifecycle.Y_2.b(
                            existing!!,
                            factory.e!!,
                            lifecycle
                        )
                    }
                }
                viewModel = existing as androidx.lifecycle.e0_2
            } else {
                // The key is added to the creation extras, so the factory can read it.
                val creationExtras = s0.d_2(tertiary as s0.c_2)
                creationExtras.b(
                    androidx.lifecycle.i0_2.b,
                    key
                )
                val factory = secondary as androidx.lifecycle.g0_2
                // Falls back to the older factory methods the factory may not implement
                viewModel = try {
                    factory.b(modelClass, creationExtras)
                } catch (e: AbstractMethodError) {
                    try {
                        factory.c(J1.h(modelClass), creationExtras)
                    } catch (e2: AbstractMethodError) {
                        factory.a(J1.h(modelClass))
                    }
                }
                val store2 = primary as androidx.lifecycle.j0_2
                // A replaced instance has d() called on it.
                val previous = store2.a.put(key, viewModel) as androidx.lifecycle.e0_2?
                previous?.d()
            }
        }
        return viewModel
    }

    suspend fun runPostPaywall(
        paywallContext: PaywallContext,
        tracker: PlaybackStartTracker,
        timeoutMillis: Long,
        dispatcher: G8.x_2,
    ) {
        val state = PostPaywallState()
        var outcome: PostPaywallOutcome? = null
        try {
            withContext(r0_2.e + dispatcher) {
                state.assignment = (primary as SharedPreferencesManager).awaitPostPaywallAssignment()
            }
            // A null assignment returns before any outcome exists, so the finally block tracks
            // nothing.
            val result = state.assignment ?: return
            val decision = if (result.assignment.destination != PostPaywallDestination.PLAYER) {
                PostPaywallDecision.LAND_ON_HOME
            } else if (result.forcedByServer) {
                PostPaywallDecision.LAND_ON_HOME_FORCED_BY_SERVER
            } else {
                PostPaywallDecision.OPEN_PLAYER_WITH_FIRST_FREE_ITEM
            }
            outcome = when (decision) {
                PostPaywallDecision.LAND_ON_HOME ->
                    PostPaywallOutcome.LandedOnHome
                PostPaywallDecision.LAND_ON_HOME_FORCED_BY_SERVER ->
                    PostPaywallOutcome.HomeFallback(
                        HomeReason.FORCED_HOME,
                    )
                PostPaywallDecision.OPEN_PLAYER_WITH_FIRST_FREE_ITEM ->
                    startPlayback(tracker, timeoutMillis, state)
            }
        } finally {
            // Tracks the outcome also when the flow ends early or fails
            val result = state.assignment
            if (result != null) {
                val finalOutcome = outcome ?: resolveOutcome(result, state)
                if (state.autoplayRequested && tracker.hasNoTrackedStart()) {
                    (tracker.activity as MainActivity).playerViewModel().pendingAutoplay = null
                }
                trackPostPaywallOutcome(
                    secondary as MixpanelWrapper,
                    result.assignment,
                    finalOutcome,
                    paywallContext,
                    state.item,
                    result.forcedByServer,
                )
            }
        }
    }

    fun addAll(stateManager: Z_2) {
        val fragment = stateManager.c
        val active = (secondary as HashMap<String, Z_2?>)
        // The first state registered for a tag wins, and later ones are ignored.
        if (active[fragment.z] != null) {
            return
        }
        active[fragment.z] = stateManager
        if (S_2.K(2)) {
            fragment.toString()
        }
    }

    fun removeFragment(stateManager: Z_2) {
        val fragment = stateManager.c
        if (fragment.Y) {
            (auxiliary as V_2).h(fragment)
        }
        val active = (secondary as HashMap<String, Z_2?>)
        // Only the registered instance can clear its slot. The key stays, mapped to null.
        if (active[fragment.z] === stateManager) {
            val put = active.put(fragment.z, null)
            if (put != null && S_2.K(2)) {
                fragment.toString()
            }
        }
    }

    suspend fun startPlayback(
        tracker: PlaybackStartTracker,
        timeoutMillis: Long,
        state: PostPaywallState,
    ): PostPaywallOutcome {
        val resolution = (tertiary as ItemResolver).resolve(timeoutMillis)
        if (resolution is PostPaywallResolution.Unresolved) {
            val reason = when (resolution.reason) {
                UnresolvedReason.OFFLINE -> HomeReason.OFFLINE
                UnresolvedReason.TIMED_OUT -> HomeReason.TIMED_OUT
                UnresolvedReason.NO_FREE_ITEM -> HomeReason.NO_FREE_ITEM
                UnresolvedReason.NEEDS_DOWNLOAD -> HomeReason.NEEDS_DOWNLOAD
                UnresolvedReason.RESOLVE_FAILED -> HomeReason.RESOLVE_FAILED
            }
            return PostPaywallOutcome.HomeFallback(reason)
        }
        val item = (resolution as PostPaywallResolution.Playable).item
        state.item = item

        // Waits until an open ad consent sheet is closed
        val fragmentManager = (tracker.activity as MainActivity).supportFragmentManager
        // When K is false, z(true) and F() run before the tag lookup, so the lookup reflects the
        // current state.
        if (!fragmentManager.K) {
            fragmentManager.z(true)
            fragmentManager.F()
        }
        val consentSheet = fragmentManager.E("AdConsentSheet")
        if (consentSheet != null) {
            o9.c_2.a.b("AdTracking")
            runCatching {
                q5.c_2.a().b("[AdTracking] Consent sheet up: the player waits for it to close")
            }
            // Playback is held until the consent sheet's lifecycle reaches DESTROYED.
            J8.X_2(consentSheet.k0.j_2).first { it == androidx.lifecycle.r_2.DESTROYED }
        }

        val activity = tracker.activity as MainActivity
        if (!activity.v.d.a(androidx.lifecycle.r_2.STARTED)) {
            return PostPaywallOutcome.HomeFallback(HomeReason.APP_NOT_ON_SCREEN)
        }
        val navController = activity.navController
        val currentEntry = if (navController != null) navController.b.f() else null
        val destinationId = if (currentEntry != null) currentEntry.e.a else 0
        val premiumScreen = when (destinationId) {
            2131362873 -> PremiumScreen.PLAN_PICKER
            2131363121 -> PremiumScreen.SPECIAL_OFFER
            2131362795 -> PremiumScreen.CONGRATS
            2131362606 -> PremiumScreen.MANAGE_PREMIUM
            else -> null
        }
        // The player never opens over one of these screens, and the app must be at least STARTED.
        if (premiumScreen != null) {
            return PostPaywallOutcome.HomeFallback(HomeReason.PREMIUM_SCREEN_IN_FRONT)
        }

        activity.setPaywallVisible(false)
        // This is set only after every check that leads to a fallback, so resolveOutcome can tell
        // whether the attempt was made.
        state.autoplayAttempted = true
        val currentSoundId = activity.playerViewModel().currentSoundId.value
        val mixState = activity.mixViewModel().mixState.value
        val currentMixHash: Int? = when (mixState) {
            is MixState.Playing -> mixState.mixHash
            is MixState.Paused -> mixState.mixHash
            else -> null
        }
        // An active session or pending playback is treated as already playing, so nothing is
        // started over it.
        val isBusy = activity.playerViewModel().currentSession != null || activity.pendingPlaybackCount > 0
        val alreadyPlaying = if (!isBusy) {
            when (item) {
                is PlayableItem.Sound -> currentSoundId == item.sound.id
                is PlayableItem.MixItem -> {
                    // A mix matches when its sounds list has the same hashCode as the playing mix.
                    val hashCode = item.mix.sounds.hashCode()
                    currentMixHash != null && currentMixHash == hashCode
                }
            }
        } else {
            true
        }
        if (alreadyPlaying) {
            item.toString()
            return PostPaywallOutcome.AlreadyPlaying
        }

        activity.playerViewModel().setPlaybackSource("post_paywall_autoplay")
        // This is set before playback is requested, so the finally block can clear pending
        // autoplay even if play throws.
        state.autoplayRequested = true
        when (item) {
            is PlayableItem.MixItem -> MainActivity.playMix(activity, item.mix)
            is PlayableItem.Sound -> activity.playerViewModel().play(item.sound)
        }

        // No tracked start right after the request is reported as unconfirmed, not as started.
        if (tracker.hasNoTrackedStart()) {
            o9.c_2.a.w("[PostPaywall] start of $item was requested but no playback start was tracked")
            return PostPaywallOutcome.PlaybackNotConfirmed
        }
        return PostPaywallOutcome.PlaybackStarted
    }

    override fun onBillingServiceDisconnected() {}

    override fun onBillingSetupFinished(billingResult: y2.h_2) {
        val client = primary as y2.b_2
        // A nonzero result makes client.c() run, and success posts the work to the main looper.
        if (billingResult.a != 0) {
            client.c()
        } else {
            Handler(Looper.getMainLooper()).post(
                com.appsflyer.internal.r_2(
                    secondary as WeakReference<*>,
                    client,
                    tertiary as BillingManager,
                    auxiliary as PurchaseRequest,
                    3,
                )
            )
        }
    }

    /**
     * A null bundle removes the key. Either way, the previous value is returned.
     */
    fun putBundle(key: String, bundle: Bundle?): Bundle? {
        val map = tertiary as HashMap<String, Bundle?>
        return if (bundle != null) {
            map.put(key, bundle)
        } else {
            map.remove(key)
        }
    }

    companion object {
        @JvmStatic
        fun resolveOutcome(result: AssignmentResult, state: PostPaywallState): PostPaywallOutcome {
            // This must make the same decision as runPostPaywall. For the player case,
            // autoplayAttempted distinguishes an unconfirmed start from an interrupted flow.
            val decision = if (result.assignment.destination != PostPaywallDestination.PLAYER) {
                PostPaywallDecision.LAND_ON_HOME
            } else if (result.forcedByServer) {
                PostPaywallDecision.LAND_ON_HOME_FORCED_BY_SERVER
            } else {
                PostPaywallDecision.OPEN_PLAYER_WITH_FIRST_FREE_ITEM
            }
            return when (decision) {
                PostPaywallDecision.LAND_ON_HOME -> PostPaywallOutcome.LandedOnHome
                PostPaywallDecision.LAND_ON_HOME_FORCED_BY_SERVER ->
                    PostPaywallOutcome.HomeFallback(HomeReason.FORCED_HOME)
                PostPaywallDecision.OPEN_PLAYER_WITH_FIRST_FREE_ITEM ->
                    if (state.autoplayAttempted) {
                        PostPaywallOutcome.PlaybackNotConfirmed
                    } else {
                        PostPaywallOutcome.HomeFallback(HomeReason.CLOSE_INTERRUPTED)
                    }
            }
        }
    }
}
