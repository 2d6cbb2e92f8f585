/*
 * Bundles several unrelated jobs behind one class whose kind and four untyped slots decide which
 * methods can work. Kind 6 and the list constructor prepare parse to turn PGS or VobSub subtitle
 * samples into bitmap cues, kind 3 drives a vibrate icon toggle, kind 4 serves ViewModels from a
 * store, and the general constructor feeds the post-paywall autoplay flow. Each method casts
 * primary, secondary, tertiary and auxiliary to the types its constructor stored, so calling it on
 * an instance built for another purpose throws ClassCastException. runPostPaywall, startPlayback
 * and resolveOutcome share one PostPaywallState, and the outcome is recorded in a finally block.
 */
package app.playback2

import kotlinx.coroutines.NonCancellable
import app.copy.PostPaywallRecorder
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.project.rbxproject.MainActivity
import app.home.model.ResolutionReason
import app.home.model.ClosePath
import app.home.model.PlayableItem
import domain.PostPaywallDecision
import app.home.model.AssignmentOwner
import app.home.model.PlayState
import app.home.model.PlaybackResult
import domain.PremiumScreen
import app.home.model.OnboardingPrefs
import app.home.model.UnresolvedReason
import java.lang.ref.WeakReference
import java.nio.charset.StandardCharsets
import java.util.Arrays
import java.util.Collections
import java.util.zip.Inflater
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import player.PlaybackStartTracker
import app.analytics.CloseContext
import app.home.model.AlreadyPlaying
import app.home.model.ControlHome
import app.home.model.NotExposed
import app.home.model.NotStarted
import app.home.model.Played
import app.analytics.AnalyticsTracker
import postpaywall.PostPaywallState
import app.belrenia.BelreniaMixSelector
import app.viewmodel.BelreniaViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.text.Cue
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.Log
import androidx.media3.common.util.ParsableBitArray
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.common.util.Util
import androidx.media3.extractor.text.CuesWithTiming
import androidx.media3.extractor.text.SubtitleParser
import com.google.common.collect.ImmutableList
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class PlaybackController : SubtitleParser {
    /**
     * Chooses behaviour inside parse: 6 takes the PGS branch and every other value takes the
     * VobSub branch. The dedicated constructors fix it at 3, 4 or 7; the general and kind-only
     * constructors take it from the caller.
     */
    @JvmField
    val kind: Int

    /**
     * The slots hold whatever the chosen constructor put there and are cast at each use. For
     * example, primary is a ParsableByteArray for kind 6 but an ImageView for kind 3. Only
     * auxiliary is mutable, because parse fills it lazily with an Inflater.
     */
    @JvmField
    val primary: Any?

    @JvmField
    val secondary: Any?

    @JvmField
    val tertiary: Any?

    @JvmField
    var auxiliary: Any? = null

    /**
     * Stores the five values as given. runPostPaywall and startPlayback expect primary to be
     * OnboardingPrefs, secondary an AnalyticsTracker and tertiary a BelreniaMixSelector.
     */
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

    /**
     * Sets up the kind 3 layout read by updateIcon: the icon in primary, the view model in
     * secondary, and the two callbacks in tertiary and auxiliary.
     */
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

    /**
     * Sets up the kind 4 layout read by getViewModel: the store, the factory and the default
     * extras.
     */
    constructor(
        store: ViewModelStore,
        factory: ViewModelProvider.Factory,
        defaultExtras: CreationExtras
    ) {
        this.kind = 4
        this.primary = store
        this.secondary = factory
        this.tertiary = defaultExtras
        // A fresh object that only getViewModel synchronizes on, so lookups and inserts on the
        // store are serialized without locking this instance.
        this.auxiliary = Any()
    }

    /**
     * auxiliary stays null here, so for kind 6 the Inflater is created on the first parse call and
     * reused afterwards.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            6 -> {
                // Both buffers live as long as the instance, so repeated parse calls reuse them
                // and don't reallocate them for every sample.
                primary = ParsableByteArray()
                secondary = ParsableByteArray()
                tertiary = app.playback2.PgsCueBuilder()
            }
            else -> {
                // The list backs getAddedFragments and the map in tertiary backs putBundle.
                primary = ArrayList<Any?>()
                secondary = HashMap<Any?, Any?>()
                tertiary = HashMap<Any?, Any?>()
            }
        }
    }

    /**
     * Builds a VobSub parser from initialization data. Only list[0] is read, as text, and an empty
     * list throws IndexOutOfBoundsException.
     */
    constructor(list: List<ByteArray>) {
        this.kind = 7
        this.primary = ParsableByteArray()
        this.secondary = ParsableByteArray()
        this.tertiary = app.playback2.VobsubCueBuilder()

        // Reads the palette and frame size from the IDX header
        val idx = String(list[0], StandardCharsets.UTF_8).trim()
        // Splitting on an optional carriage return handles both LF and CRLF line endings. Lines
        // that start with neither prefix are ignored, and a later palette or size line overwrites
        // an earlier one.
        for (line in idx.split(Regex("""\r?\n"""))) {
            when {
                line.startsWith("palette: ") -> {
                    // substring(9) drops the nine-character "palette: " prefix. For example,
                    // "palette: 000000, ffffff" splits into two parts that trim and parse in base
                    // 16 to 0 and 16777215.
                    val parts = line.substring(9).split(",")
                    (tertiary as app.playback2.VobsubCueBuilder).d = IntArray(parts.size) { i ->
                        try {
                            // A bad entry becomes 0 but keeps its slot, so later entries keep
                            // their index in the palette array.
                            Integer.parseInt(parts[i].trim(), 16)
                        } catch (e: RuntimeException) {
                            Log.w("VobsubParser", "Parsing color failed", e)
                            0
                        }
                    }
                }
                line.startsWith("size: ") -> {
                    // substring(6) drops "size: ", so "size: 720x480" splits into ["720", "480"].
                    val parts = line.substring(6).trim().split("x")
                    // Anything other than exactly two parts, such as "720x480x2", skips the line.
                    // The continue applies to the enclosing for loop.
                    if (parts.size != 2) {
                        Log.w("VobsubParser", "Ignoring malformed IDX size line: '$line'")
                        continue
                    }
                    // b becomes true only after both numbers parse, and parse skips every packet
                    // while b is false. If the second number fails, e has already been overwritten
                    // but b keeps its earlier value.
                    try {
                        (tertiary as app.playback2.VobsubCueBuilder).e = parts[0].toInt()
                        (tertiary as app.playback2.VobsubCueBuilder).f = parts[1].toInt()
                        (tertiary as app.playback2.VobsubCueBuilder).b = true
                    } catch (e: RuntimeException) {
                        Log.w("VobsubParser", "Parsing IDX failed", e)
                    }
                }
            }
        }
    }

    /**
     * Turns one sample into at most the cues it completes and always calls output exactly once. It
     * reuses the buffers and builder from the slots, so calls on one instance must not overlap.
     */
    override fun parse(
        data: ByteArray,
        offset: Int,
        length: Int,
        outputOptions: SubtitleParser.OutputOptions,
        output: Consumer<CuesWithTiming>,
    ) {
        when (kind) {
            // PGS subtitles
            6 -> {
                val buffer = primary as ParsableByteArray
                // Limiting the buffer to offset + length and then seeking to offset keeps every
                // read inside the caller's window of data.
                buffer.reset(data, offset + length)
                buffer.setPosition(offset)
                // One Inflater lives in auxiliary for the whole life of the instance and is shared
                // by later samples.
                if (auxiliary == null) {
                    auxiliary = Inflater()
                }
                val inflater = auxiliary as Inflater
                val inflatedBuffer = secondary as ParsableByteArray
                // Media3's Util.inflate returns true only when it has inflated zlib-compressed
                // input into inflatedBuffer. In that case parsing continues on the inflated bytes.
                // Otherwise the raw bytes are parsed as they are.
                if (Util.inflate(buffer, inflatedBuffer, inflater)) {
                    buffer.reset(inflatedBuffer.data, inflatedBuffer.limit())
                }
                val cueBuilder = tertiary as app.playback2.PgsCueBuilder
                // Clears all builder state at the start of each sample, so a display set left
                // incomplete by an earlier sample can't produce a cue here.
                cueBuilder.d = 0
                cueBuilder.e = 0
                cueBuilder.f = 0
                cueBuilder.g = 0
                cueBuilder.h = 0
                cueBuilder.i = 0
                val bitmapData = cueBuilder.a
                bitmapData.reset(0)
                cueBuilder.c = false
                val cues = ArrayList<Cue>()
                // Each section starts with a 3-byte header, a type byte and a 16-bit length. The
                // loop stops when fewer than three bytes remain.
                while (buffer.bytesLeft() >= 3) {
                    val limit = buffer.limit()
                    val sectionType = buffer.readUnsignedByte()
                    val sectionLength = buffer.readUnsignedShort()
                    val nextSectionPosition = buffer.position + sectionLength
                    val cue: Cue?
                    if (nextSectionPosition > limit) {
                        buffer.setPosition(limit)
                        cue = null
                    } else {
                        val colors = cueBuilder.b
                        // Type 128 closes a display set and is the only type that can produce a
                        // cue. All other types only update builder state, and unknown types are
                        // skipped by the jump to nextSectionPosition.
                        if (sectionType != 128) {
                            when (sectionType) {
                                // Palette: YCrCb entries converted to ARGB
                                20 -> if (sectionLength % 5 == 2) {
                                    buffer.skipBytes(2)
                                    // Entries missing from this palette section are reset to 0, a
                                    // fully transparent colour.
                                    Arrays.fill(colors, 0)
                                    val entryCount = sectionLength / 5
                                    for (entry in 0 until entryCount) {
                                        val paletteId = buffer.readUnsignedByte()
                                        val luma = buffer.readUnsignedByte()
                                        val chromaRed = buffer.readUnsignedByte()
                                        val chromaBlue = buffer.readUnsignedByte()
                                        val alpha = buffer.readUnsignedByte()
                                        val y = luma.toDouble()
                                        val cr = (chromaRed - 128).toDouble()
                                        val cb = (chromaBlue - 128).toDouble()
                                        // Converts YCrCb to ARGB with each channel clamped to
                                        // 0..255, and alpha taken directly. For example, y = 128
                                        // with both chroma bytes at 128 gives cr = cb = 0, so red,
                                        // green and blue are all 128, and alpha 255 yields
                                        // 0xFF808080.
                                        colors[paletteId] = (Util.constrainValue((1.402 * cr + y).toInt(), 0, 255) shl 16) or
                                            (alpha shl 24) or
                                            (Util.constrainValue((y - 0.34414 * cb - cr * 0.71414).toInt(), 0, 255) shl 8) or
                                            Util.constrainValue((cb * 1.772 + y).toInt(), 0, 255)
                                    }
                                    // Marks that a palette arrived, which the end section requires
                                    // before it builds a cue.
                                    cueBuilder.c = true
                                }
                                // Bitmap data, possibly split over several sections
                                21 -> run section@{
                                    // Needs 3 skipped bytes plus one flag byte. A shorter section
                                    // is ignored.
                                    if (sectionLength < 4) {
                                        return@section
                                    }
                                    buffer.skipBytes(3)
                                    // Bit 0x80 of the flag byte marks the section that starts a
                                    // new bitmap.
                                    val isBaseSection = (buffer.readUnsignedByte() and 0x80) != 0
                                    var remaining = sectionLength - 4
                                    // A base section has seven more header bytes, so its payload
                                    // starts at sectionLength - 11. totalLength counts four bytes
                                    // that are not bitmap data, so bitmapData is sized to
                                    // totalLength - 4. Later sections without the flag append at
                                    // bitmapData.position.
                                    if (isBaseSection) {
                                        // A base section needs 7 more bytes: a 24-bit length and
                                        // two 16-bit values.
                                        if (remaining < 7) {
                                            return@section
                                        }
                                        val totalLength = buffer.readUnsignedInt24()
                                        // A length below 4 would give bitmapData a negative size,
                                        // so such a section is ignored.
                                        if (totalLength < 4) {
                                            return@section
                                        }
                                        // These two values later become the bitmap's width and
                                        // height in createBitmap, and the end section requires
                                        // both to be non-zero.
                                        cueBuilder.h = buffer.readUnsignedShort()
                                        cueBuilder.i = buffer.readUnsignedShort()
                                        bitmapData.reset(totalLength - 4)
                                        remaining = sectionLength - 11
                                    }
                                    // Copies no more than both the section and the space left in
                                    // bitmapData allow. For example, with a limit of 1000, a
                                    // position of 990 and 50 bytes remaining, it reads 10 bytes,
                                    // and the other 40 are skipped by the final jump. A
                                    // continuation section that arrives with no base section finds
                                    // a limit of 0 and is dropped.
                                    val position = bitmapData.position
                                    val dataLimit = bitmapData.limit()
                                    if (position < dataLimit && remaining > 0) {
                                        val bytesToRead = minOf(remaining, dataLimit - position)
                                        buffer.readBytes(bitmapData.data, position, bytesToRead)
                                        bitmapData.setPosition(position + bytesToRead)
                                    }
                                }
                                // Presentation size and position
                                22 -> if (sectionLength >= 19) {
                                    cueBuilder.d = buffer.readUnsignedShort()
                                    cueBuilder.e = buffer.readUnsignedShort()
                                    buffer.skipBytes(11)
                                    cueBuilder.f = buffer.readUnsignedShort()
                                    cueBuilder.g = buffer.readUnsignedShort()
                                }
                            }
                            // Every section other than the end section yields no cue.
                            cue = null
                        } else {
                            // A cue is built only when all four dimensions are non-zero, the whole
                            // announced bitmap has arrived (position equals a non-zero limit), and
                            // a palette was seen in this display set. Otherwise the end section
                            // yields nothing.
                            cue = if (cueBuilder.d != 0 && cueBuilder.e != 0 && cueBuilder.h != 0 &&
                                cueBuilder.i != 0 && bitmapData.limit() != 0 && bitmapData.position == bitmapData.limit() &&
                                cueBuilder.c
                            ) {
                                // Rewinds so run-length decoding reads the reassembled bitmap from
                                // its first byte.
                                bitmapData.setPosition(0)
                                val pixelCount = cueBuilder.h * cueBuilder.i
                                val argb = IntArray(pixelCount)
                                var index = 0
                                // Run-length decoding of the bitmap
                                while (index < pixelCount) {
                                    val colorIndex = bitmapData.readUnsignedByte()
                                    if (colorIndex != 0) {
                                        argb[index] = colors[colorIndex]
                                        index++
                                        continue
                                    }
                                    val switchBits = bitmapData.readUnsignedByte()
                                    if (switchBits != 0) {
                                        val runLength = if ((switchBits and 0x40) == 0) {
                                            switchBits and 0x3f
                                        } else {
                                            ((switchBits and 0x3f) shl 8) or bitmapData.readUnsignedByte()
                                        }
                                        val color = if ((switchBits and 0x80) == 0) colors[0] else colors[bitmapData.readUnsignedByte()]
                                        // Clamping to pixelCount keeps an overlong run from
                                        // writing past the end of the array.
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
                                // Position and size are fractions of the plane the presentation
                                // section described. For example, a 960x108 bitmap at (480, 900)
                                // on a 1920x1080 plane gives position 0.25, line about 0.833, size
                                // 0.5 and bitmap height 0.1. Line type 0 is a fraction, and anchor
                                // 0 is the start edge.
                                val width = cueBuilder.h / planeWidth
                                val height = cueBuilder.i / planeHeight
                                Cue.Builder().setBitmap(bitmap).setLine(top / planeHeight, 0).setLineAnchor(0)
                                    .setPosition(left / planeWidth).setPositionAnchor(0).setSize(width)
                                    .setBitmapHeight(height).build()
                            } else {
                                null
                            }
                            // State is cleared after every end section, whether or not a cue was
                            // built, so the next display set starts empty.
                            cueBuilder.d = 0
                            cueBuilder.e = 0
                            cueBuilder.f = 0
                            cueBuilder.g = 0
                            cueBuilder.h = 0
                            cueBuilder.i = 0
                            bitmapData.reset(0)
                            cueBuilder.c = false
                        }
                        // Always resumes at the end that the header announced, which skips bytes a
                        // handler did not read and keeps later section headers aligned.
                        buffer.setPosition(nextSectionPosition)
                    }
                    if (cue != null) {
                        cues.add(cue)
                    }
                }
                // All cues from the sample are emitted together with unset start and duration, so
                // timing comes from the caller. An empty list is still emitted.
                output.accept(CuesWithTiming(cues, C.TIME_UNSET, C.TIME_UNSET))
            }
            // VobSub subtitles
            else -> {
                // The VobSub branch prepares its buffer and Inflater the same way as the PGS
                // branch.
                val buffer = primary as ParsableByteArray
                buffer.reset(data, offset + length)
                buffer.setPosition(offset)
                if (auxiliary == null) {
                    auxiliary = Inflater()
                }
                val inflater = auxiliary as Inflater
                val inflatedBuffer = secondary as ParsableByteArray
                if (Util.inflate(buffer, inflatedBuffer, inflater)) {
                    buffer.reset(inflatedBuffer.data, inflatedBuffer.limit())
                }
                val cueBuilder = tertiary as app.playback2.VobsubCueBuilder
                // Per-packet state is reset here. The area starts as null and both offsets as -1,
                // and those values block rendering at the later check unless commands in this
                // packet set them.
                cueBuilder.c = false
                cueBuilder.g = null
                cueBuilder.h = -1
                cueBuilder.i = -1
                // Remembered before the size is read, because the offsets from command 6 count
                // from here.
                val packetStart = buffer.position
                val packetSize = buffer.bytesLeft()
                var cue: Cue? = null
                // The first 16-bit value must equal the number of bytes in the packet. For
                // example, a 2048-byte packet must begin 08 00. Any mismatch yields an empty cue
                // list.
                if (packetSize >= 2 && buffer.readUnsignedShort() == packetSize) {
                    // The palette and frame size both come from the IDX header given to the
                    // constructor, and without either one the packet is skipped.
                    if (cueBuilder.d == null) {
                        Log.w("VobsubParser", "Skipping SPU (no palette)")
                    } else if (!cueBuilder.b) {
                        Log.w("VobsubParser", "Skipping SPU (no plane)")
                    } else {
                        // start is the packet's first byte. The next 16-bit value is the offset of
                        // the first control sequence, counted from start.
                        val start = buffer.position - 2
                        buffer.setPosition(buffer.readUnsignedShort() + start)
                        // Walks the chain of control sequences
                        while (true) {
                            var hasNextSequence = false
                            // A sequence needs a 4-byte header: 2 skipped bytes and a 16-bit
                            // offset to the next sequence. With fewer bytes left the chain ends.
                            if (buffer.bytesLeft() >= 4) {
                                val sequenceStart = buffer.position
                                buffer.skipBytes(2)
                                val nextSequence = buffer.readUnsignedShort() + start
                                // The chain ends when a sequence points to itself, back to an
                                // earlier position, or to a position at or past the limit.
                                // Otherwise parsing jumps to the next sequence after this one.
                                hasNextSequence = nextSequence > sequenceStart && nextSequence < buffer.limit()
                                // Commands are read up to the next sequence, or up to the buffer
                                // limit for the last one.
                                val sequenceEnd = if (hasNextSequence) nextSequence else buffer.limit()
                                var parsing = true
                                while (buffer.position < sequenceEnd && parsing) {
                                    val command = buffer.readUnsignedByte()
                                    // 255 ends the command list of this sequence. Commands 0, 1
                                    // and 2 carry no arguments and are passed over.
                                    parsing = if (command == 255) {
                                        false
                                    } else when (command) {
                                        0, 1, 2 -> true
                                        // Takes four 4-bit palette indexes. The high and low
                                        // nibbles of the first byte fill slots 3 and 2, and those
                                        // of the second byte fill slots 1 and 0. Each index is
                                        // passed to VobsubCueBuilder.a together with the IDX
                                        // palette.
                                        3 -> if (buffer.bytesLeft() < 2) {
                                            Log.w("VobsubParser", "Incomplete color command")
                                            false
                                        } else {
                                            val colors = cueBuilder.a
                                            val first = buffer.readUnsignedByte()
                                            val second = buffer.readUnsignedByte()
                                            colors[3] = app.playback2.VobsubCueBuilder.a(cueBuilder.d, first shr 4)
                                            colors[2] = app.playback2.VobsubCueBuilder.a(cueBuilder.d, first and 0xf)
                                            colors[1] = app.playback2.VobsubCueBuilder.a(cueBuilder.d, second shr 4)
                                            colors[0] = app.playback2.VobsubCueBuilder.a(cueBuilder.d, second and 0xf)
                                            cueBuilder.c = true
                                            true
                                        }
                                        // Because the flag is reset per packet, an alpha command
                                        // only applies after a colour command in the same packet.
                                        // Its four nibbles go, slot by slot, through
                                        // VobsubCueBuilder.c together with the colours already
                                        // set.
                                        4 -> if (buffer.bytesLeft() < 2) {
                                            Log.w("VobsubParser", "Incomplete alpha command")
                                            false
                                        } else if (!cueBuilder.c) {
                                            Log.w("VobsubParser", "Ignoring alpha command before color command")
                                            false
                                        } else {
                                            val colors = cueBuilder.a
                                            val first = buffer.readUnsignedByte()
                                            val second = buffer.readUnsignedByte()
                                            colors[3] = app.playback2.VobsubCueBuilder.c(colors[3], first shr 4)
                                            colors[2] = app.playback2.VobsubCueBuilder.c(colors[2], first and 0xf)
                                            colors[1] = app.playback2.VobsubCueBuilder.c(colors[1], second shr 4)
                                            colors[0] = app.playback2.VobsubCueBuilder.c(colors[0], second and 0xf)
                                            true
                                        }
                                        // Six bytes pack four 12-bit values: left, right, top and
                                        // bottom. The Rect gets left and top directly, and right
                                        // and bottom plus one. For example, the bytes 00 02 CF
                                        // give left 0 and right 0x2CF + 1 = 720, a width of 720.
                                        5 -> if (buffer.bytesLeft() < 6) {
                                            Log.w("VobsubParser", "Incomplete area command")
                                            false
                                        } else {
                                            val byte1 = buffer.readUnsignedByte()
                                            val byte2 = buffer.readUnsignedByte()
                                            val byte3 = buffer.readUnsignedByte()
                                            val byte4 = buffer.readUnsignedByte()
                                            val byte5 = buffer.readUnsignedByte()
                                            val byte6 = buffer.readUnsignedByte()
                                            cueBuilder.g = Rect(
                                                (byte1 shl 4) or (byte2 shr 4),
                                                (byte4 shl 4) or (byte5 shr 4),
                                                (((byte2 and 0xf) shl 8) or byte3) + 1,
                                                (((byte5 and 0xf) shl 8) or byte6) + 1
                                            )
                                            true
                                        }
                                        // Two 16-bit offsets, counted from packetStart, which
                                        // rendering later uses as the starting positions for the
                                        // two bit reads.
                                        6 -> if (buffer.bytesLeft() < 4) {
                                            Log.w("VobsubParser", "Incomplete offsets command")
                                            false
                                        } else {
                                            cueBuilder.h = buffer.readUnsignedShort()
                                            cueBuilder.i = buffer.readUnsignedShort()
                                            true
                                        }
                                        else -> {
                                            Log.w("VobsubParser", "Unrecognized command: $command")
                                            false
                                        }
                                    }
                                }
                                // Jumps to the next sequence even when a command stopped parsing
                                // early.
                                if (hasNextSequence) {
                                    buffer.setPosition(nextSequence)
                                }
                            }
                            if (!hasNextSequence) {
                                break
                            }
                        }
                    }
                    // Rendering needs the palette, the frame size and a colour command. Both
                    // offsets and an area of at least 2x2 pixels must also have been set.
                    if (cueBuilder.d != null && cueBuilder.b && cueBuilder.c) {
                        val area = cueBuilder.g
                        if (area != null && cueBuilder.h != -1 && cueBuilder.i != -1 &&
                            area.width() >= 2 && area.height() >= 2
                        ) {
                            val width = area.width()
                            val argb = IntArray(area.height() * width)
                            // The bitmap is filled by two calls to cueBuilder.b on the same argb
                            // array: the first starts at the first offset with the flag true, the
                            // second at the second offset with the flag false.
                            val bitReader = ParsableBitArray()
                            buffer.setPosition(cueBuilder.h + packetStart)
                            bitReader.reset(buffer)
                            cueBuilder.b(bitReader, true, area, argb)
                            buffer.setPosition(cueBuilder.i + packetStart)
                            bitReader.reset(buffer)
                            cueBuilder.b(bitReader, false, area, argb)
                            val bitmap = Bitmap.createBitmap(argb, area.width(), area.height(), Bitmap.Config.ARGB_8888)
                            // Divides by the frame size from the IDX header. For example, with
                            // size 720x480 and an area at (0, 400) that is 720x60, position is 0,
                            // line is about 0.833, size is 1.0 and bitmap height is 0.125.
                            val left = area.left.toFloat() / cueBuilder.e
                            val top = area.top.toFloat() / cueBuilder.f
                            val cueWidth = area.width().toFloat() / cueBuilder.e
                            val cueHeight = area.height().toFloat() / cueBuilder.f
                            cue = Cue.Builder().setBitmap(bitmap).setLine(top, 0).setLineAnchor(0).setPosition(left)
                                .setPositionAnchor(0).setSize(cueWidth).setBitmapHeight(cueHeight).build()
                        }
                    }
                }
                // A VobSub packet yields at most one cue.
                val cues = if (cue != null) ImmutableList.of(cue) else ImmutableList.of()
                // The duration is in microseconds, so every VobSub cue lasts five seconds from a
                // start the caller assigns.
                output.accept(CuesWithTiming(cues, C.TIME_UNSET, 5000000L))
            }
        }
    }

    /**
     * Reads the current vibrateEnabled value and treats null as false. It then shows one of two
     * drawable resources and runs the enabled or disabled callback from tertiary or auxiliary.
     */
    fun updateIcon() {
        val viewModel = secondary as BelreniaViewModel
        val isEnabled = viewModel.vibrateEnabled.value ?: false
        val iconRes = if (isEnabled) 2131231344 else 2131231343
        (primary as ImageView).setImageResource(iconRes)
        if (isEnabled) {
            (tertiary as () -> Unit).invoke()
        } else {
            (auxiliary as () -> Unit).invoke()
        }
    }

    /**
     * Returns a copy taken while holding the list's lock, so later changes to the list don't show
     * in the result. An empty list returns the immutable shared empty list instead.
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

    /**
     * Returns the ViewModel stored under key when it is an instance of modelClass. Otherwise it
     * creates one through the factory and stores it under key. Holding the lock on auxiliary means
     * concurrent calls for one key get the same instance. A null auxiliary makes the !! throw
     * NullPointerException.
     */
    fun getViewModel(
        modelClass: kotlin.reflect.KClass<ViewModel>,
        key: String
    ): ViewModel {
        val viewModel: ViewModel
        synchronized(auxiliary!!) {
            val store = primary as ViewModelStore
            val existing = store.get(key)
            // isInstance(null) is false, so a missing key falls through to creation, and so does a
            // key that holds a model of another class.
            if (modelClass.isInstance(existing)) {
                val factory = secondary as ViewModelProvider.Factory
                // An OnRequeryFactory is told each time an existing model is handed out again.
                if (factory is ViewModelProvider.OnRequeryFactory) {
                    factory.onRequery(existing!!)
                }
                viewModel = existing as ViewModel
            } else {
                // Copying the default extras lets the key be added for this request without
                // changing the shared defaults.
                val creationExtras = MutableCreationExtras(tertiary as CreationExtras)
                creationExtras.set(
                    ViewModelProvider.NewInstanceFactory.VIEW_MODEL_KEY,
                    key
                )
                val factory = secondary as ViewModelProvider.Factory
                // Falls back to the older factory methods the factory may not implement
                viewModel = try {
                    factory.create(modelClass.java, creationExtras)
                } catch (e: AbstractMethodError) {
                    try {
                        factory.create(modelClass.java, creationExtras)
                    } catch (e2: AbstractMethodError) {
                        factory.create(modelClass.java)
                    }
                }
                val store2 = primary as ViewModelStore
                // put clears a replaced instance.
                store2.put(key, viewModel)
            }
        }
        return viewModel
    }

    /**
     * Runs the post-paywall flow: it awaits an assignment, maps it to a decision, and plays a free
     * item only on the post-purchase arm. The finally block records an outcome whenever an
     * assignment was obtained, even if startPlayback throws or the coroutine is cancelled.
     */
    suspend fun runPostPaywall(
        paywallContext: ClosePath,
        tracker: PlaybackStartTracker,
        timeoutMillis: Long,
        dispatcher: kotlinx.coroutines.CoroutineDispatcher,
    ) {
        val state = PostPaywallState()
        var outcome: PlayState? = null
        try {
            // NonCancellable lets the assignment read finish even if the caller has been
            // cancelled, so the finally block sees the assignment.
            withContext(NonCancellable + dispatcher) {
                state.assignment = (primary as OnboardingPrefs).awaitPostPaywallAssignment()
            }
            // With no assignment the function returns early, and the finally block records
            // nothing.
            val result = state.assignment ?: return
            // Any arm other than POST_PURCHASE lands on home. A server-forced home wins next. Only
            // the remaining case opens the player, the same order resolveOutcome uses.
            val decision = if (result.assignment.arm != AssignmentOwner.POST_PURCHASE) {
                PostPaywallDecision.LAND_ON_HOME
            } else if (result.homeForcedByServer) {
                PostPaywallDecision.LAND_ON_HOME_FORCED_BY_SERVER
            } else {
                PostPaywallDecision.OPEN_PLAYER_WITH_FIRST_FREE_ITEM
            }
            outcome = when (decision) {
                PostPaywallDecision.LAND_ON_HOME ->
                    ControlHome.CONTROL_HOME
                PostPaywallDecision.LAND_ON_HOME_FORCED_BY_SERVER ->
                    NotExposed(
                        ResolutionReason("forced_home"),
                    )
                PostPaywallDecision.OPEN_PLAYER_WITH_FIRST_FREE_ITEM ->
                    startPlayback(tracker, timeoutMillis, state)
            }
        } finally {
            // Tracks the outcome also when the flow ends early or fails
            val result = state.assignment
            if (result != null) {
                // outcome is still null when startPlayback threw or was cancelled. resolveOutcome
                // then uses state.autoplayAttempted to pick between NOT_STARTED and
                // close_interrupted.
                val finalOutcome = outcome ?: resolveOutcome(result, state)
                // If playback was requested but the tracker saw no start, the activity's pending
                // autoplay flag is cleared so it does not stay set.
                if (state.autoplayRequested && tracker.hasNoTrackedStart()) {
                    (tracker.activity as MainActivity).hasPendingAutoplay = false
                }
                // Records the assignment, the outcome, the paywall context, whether the server
                // forced home, and the item. The item is null when none was resolved.
                PostPaywallRecorder.recordPostPaywallOutcome(
                    secondary as AnalyticsTracker,
                    result.assignment,
                    finalOutcome,
                    paywallContext,
                    state.item,
                    result.homeForcedByServer,
                )
            }
        }
    }

    /**
     * Resolves a free item within timeoutMillis, then waits for any consent sheet to close. It
     * gives up if the app is not started or a premium screen is in front, skips work already
     * playing, and otherwise requests playback and checks the tracker. Each early return is a
     * NotExposed with a reason string, or AlreadyPlaying.
     */
    suspend fun startPlayback(
        tracker: PlaybackStartTracker,
        timeoutMillis: Long,
        state: PostPaywallState,
    ): PlayState {
        val resolution = (tertiary as BelreniaMixSelector).fetchStatusWithTimeout(timeoutMillis)
        if (resolution is app.home.model.UnresolvedState) {
            // RESOLVE_FAILED and FAILED both report resolve_failed.
            val reason = when (resolution.reason) {
                UnresolvedReason.OFFLINE -> ResolutionReason("offline")
                UnresolvedReason.TIMED_OUT -> ResolutionReason("timed_out")
                UnresolvedReason.NO_FREE_ITEM -> ResolutionReason("no_free_item")
                UnresolvedReason.NEEDS_DOWNLOAD -> ResolutionReason("needs_download")
                UnresolvedReason.RESOLVE_FAILED, UnresolvedReason.FAILED -> ResolutionReason("resolve_failed")
            }
            return NotExposed(reason)
        }
        val item = (resolution as app.home.model.Playable).item
        // The item is stored before the remaining checks, so the recorded outcome carries it even
        // when a later check stops playback.
        state.item = item

        // Waits until an open ad consent sheet is closed
        val fragmentManager = (tracker.activity as MainActivity).supportFragmentManager
        // Unless the manager is destroyed, pending transactions run before the tag lookup, so the
        // lookup reflects the current state.
        if (!fragmentManager.isDestroyed) {
            fragmentManager.executePendingTransactions()
        }
        // The sheet is looked up by its tag. No match means no waiting.
        val consentSheet = fragmentManager.findFragmentByTag("AdConsentSheet")
        if (consentSheet != null) {
            Timber.tag("AdTracking")
            runCatching {
                FirebaseCrashlytics.getInstance().log("[AdTracking] Consent sheet up: the player waits for it to close")
            }
            // Mirrors the sheet's lifecycle into a state flow and suspends until it reaches
            // DESTROYED. The flow starts at the current state, so a sheet that is already
            // destroyed returns at once.
            kotlinx.coroutines.flow.MutableStateFlow(consentSheet.lifecycle.currentState).also { state -> consentSheet.lifecycle.addObserver(androidx.lifecycle.LifecycleEventObserver { _, event -> state.value = event.targetState }) }.first { it == Lifecycle.State.DESTROYED }
        }

        val activity = tracker.activity as MainActivity
        // The activity may have left the screen while this coroutine waited, and then nothing is
        // played.
        if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            return NotExposed(ResolutionReason("app_not_on_screen"))
        }
        val navController = activity.navController
        val currentEntry = if (navController != null) navController.currentBackStackEntry else null
        // A missing nav controller or back stack entry gives 0, which matches no premium
        // destination.
        val destinationId = if (currentEntry != null) currentEntry.destination.id else 0
        // Only the four destination ids in this mapping count as a premium screen in front.
        val premiumScreen = when (destinationId) {
            2131362873 -> PremiumScreen.PLAN_PICKER
            2131363121 -> PremiumScreen.SPECIAL_OFFER
            2131362795 -> PremiumScreen.CONGRATS
            2131362606 -> PremiumScreen.MANAGE_PREMIUM
            else -> null
        }
        if (premiumScreen != null) {
            return NotExposed(ResolutionReason("premium_screen_in_front"))
        }

        // From here on autoplayAttempted is true, so an interrupted flow resolves to NOT_STARTED
        // rather than close_interrupted.
        activity.setPaywallVisible(false)
        state.autoplayAttempted = true
        val currentSoundId = activity.mainViewModel.getCurrentPlayPageObject()?.contentId
        val mixState = activity.mixPlaybackCoordinator.stateView.value
        val currentMixHash: Int? = when (mixState) {
            is app.audio3.PlayingMix -> mixState.playbackHash
            is app.audio3.CurrentMix -> mixState.playbackHash
            else -> null
        }
        // An active session or pending playbacks count as already playing without comparing items.
        val isBusy = activity.isSessionActive || activity.pendingPlaybackCount > 0
        val alreadyPlaying = if (!isBusy) {
            // A Beat matches by id against the current play page content. A Mix matches when its
            // ambientSounds hash equals the playback hash of the current or playing mix.
            when (item) {
                is app.home.model.Beat -> currentSoundId == item.beat.id
                is app.home.model.Mix -> {
                    val hashCode = item.mix.ambientSounds.hashCode()
                    currentMixHash != null && currentMixHash == hashCode
                }
            }
        } else {
            true
        }
        if (alreadyPlaying) {
            item.toString()
            return AlreadyPlaying.ALREADY_PLAYING
        }

        // The pending source is set before the play call, so the request is tagged with
        // post_paywall_autoplay.
        activity.mainViewModel.setPendingSource("post_paywall_autoplay")
        // Lets runPostPaywall clear the pending autoplay flag if no start gets tracked.
        state.autoplayRequested = true
        when (item) {
            is app.home.model.Mix -> MainActivity.playMix(activity, item.mix)
            is app.home.model.Beat -> activity.mainViewModel.playNordezaObject(item.beat)
        }

        // The tracker is checked right after the request. Seeing no tracked start makes the
        // outcome NOT_STARTED.
        if (tracker.hasNoTrackedStart()) {
            Timber.w("[PostPaywall] start of $item was requested but no playback start was tracked")
            return NotStarted.NOT_STARTED
        }
        return Played.PLAYED
    }

    /**
     * Each emitted batch of cues replaces the previous one instead of being merged with it.
     */
    override fun getCueReplacementBehavior(): Int = Format.CUE_REPLACEMENT_BEHAVIOR_REPLACE

    /**
     * A non-null bundle is stored under key, and a null bundle removes the key. Either way the
     * previous value is returned, or null if there was none.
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
        internal fun resolveOutcome(result: CloseContext, state: PostPaywallState): PlayState {
            val decision = if (result.assignment.arm != AssignmentOwner.POST_PURCHASE) {
                PostPaywallDecision.LAND_ON_HOME
            } else if (result.homeForcedByServer) {
                PostPaywallDecision.LAND_ON_HOME_FORCED_BY_SERVER
            } else {
                PostPaywallDecision.OPEN_PLAYER_WITH_FIRST_FREE_ITEM
            }
            return when (decision) {
                PostPaywallDecision.LAND_ON_HOME -> ControlHome.CONTROL_HOME
                PostPaywallDecision.LAND_ON_HOME_FORCED_BY_SERVER ->
                    NotExposed(ResolutionReason("forced_home"))
                PostPaywallDecision.OPEN_PLAYER_WITH_FIRST_FREE_ITEM ->
                    if (state.autoplayAttempted) {
                        NotStarted.NOT_STARTED
                    } else {
                        NotExposed(ResolutionReason("close_interrupted"))
                    }
            }
        }
    }
}
