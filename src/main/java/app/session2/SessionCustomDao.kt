/*
 * Backs several unrelated roles with one set of untyped fields, chosen by the constructor and
 * recorded in kind: a Room DAO over session_custom_table (kind 0), a font provider request printed
 * by toString (kind 2), a holder of five maps (kind 4), a lazily created ViewModel (kind 6), and a
 * reusable offscreen renderer that finds which pixel rows of a text line hold ink (kind 10). Each
 * method casts the fields to the types its own role stores, so calling it on an instance built for
 * another role throws. The ink scanner keeps its paint, bounds rect, canvas, bitmap and pixel
 * buffer across calls and grows the last two only when needed.
 */
package app.session2

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.CancellationSignal
import android.text.Layout
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.util.Base64
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.mixes.CleanupQuery as SessionSharedStatement
import app.mixes.MixBindingAdapter as SessionDeleteStatement
import app.premium.HeadlineLayoutDrawer as LinePainter
import app.roomadapters.SessionInsertionAdapter
import app.roomadapters.SessionUpdateAdapter
import app.scan.RowScanResult
import app.textrows.RowRange
import com.project.rbxproject.room.ROOMSession.Converters
import com.project.rbxproject.room.ROOMSession.SessionCustomDatabase_Impl
import kotlin.math.ceil
import kotlin.math.max
import com.project.rbxproject.room.ROOMSession.SessionCustom
import kotlinx.coroutines.flow.Flow

// The meaning of the shared fields depends on the kind the instance was built with.
class SessionCustomDao : Lazy<Any?> {
    /**
     * Records which constructor built the instance; among the methods, only toString branches on
     * it, and the others simply assume their field layout.
     */
    @JvmField
    val kind: Int
    @JvmField
    var database: Any? = null
    @JvmField
    var insertionAdapter: Any? = null
    @JvmField
    var converters: Any? = null
    @JvmField
    var updateAdapter: Any? = null
    @JvmField
    var sharedStatement: Any? = null
    @JvmField
    var deletionAdapter: Any? = null

    /**
     * Stores the five values as given, with no checks, so the caller decides which kind the fields
     * must match.
     */
    constructor(
        database: Any?,
        insertionAdapter: Any?,
        converters: Any?,
        sharedStatement: Any?,
        updateAdapter: Any?,
        kind: Int
    ) {
        this.kind = kind
        this.database = database
        this.insertionAdapter = insertionAdapter
        this.converters = converters
        this.sharedStatement = sharedStatement
        this.updateAdapter = updateAdapter
    }

    /**
     * putState casts database, converters and sharedStatement to LinkedHashMap, so the maps given
     * in those positions must be of that class for it to work.
     */
    constructor(
        class2ContextualFactory: Map<*, *>,
        polyBase2Serializers: Map<*, *>,
        polyBase2DefaultSerializerProvider: Map<*, *>,
        polyBase2NamedSerializers: Map<*, *>,
        polyBase2DefaultDeserializerProvider: Map<*, *>
    ) {
        kind = 4
        database = class2ContextualFactory
        insertionAdapter = polyBase2Serializers
        converters = polyBase2DefaultSerializerProvider
        sharedStatement = polyBase2NamedSerializers
        updateAdapter = polyBase2DefaultDeserializerProvider
    }

    /**
     * Only kind 10 allocates the scanner's working objects, and the bitmap slot stays null until
     * scanInkRows creates it; the empty IntArray is replaced on first use. Any other kind leaves
     * every field null.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            10 -> {
                database = TextPaint()
                insertionAdapter = Rect()
                converters = Canvas()
                updateAdapter = IntArray(0)
            }
            else -> {}
        }
    }

    /**
     * The producers are stored without being called; value invokes them on first access.
     */
    constructor(
        viewModelClass: kotlin.reflect.KClass<*>,
        storeProducer: Function0<*>,
        factoryProducer: Function0<*>,
        extrasProducer: Function0<*>
    ) {
        kind = 6
        database = viewModelClass
        insertionAdapter = storeProducer
        converters = factoryProducer
        sharedStatement = extrasProducer
    }

    /**
     * converters is assigned before the adapters are built with this, so it is already set if they
     * read it.
     */
    constructor(database: SessionCustomDatabase_Impl) {
        kind = 0
        converters = Converters()
        this.database = database
        insertionAdapter = SessionInsertionAdapter(this, database)
        sharedStatement = SessionSharedStatement(database, 1)
        updateAdapter = SessionUpdateAdapter(this, database)
        deletionAdapter = SessionDeleteStatement(database, 1)
    }

    /**
     * updateAdapter caches an identifier joined with hyphens, so authority "a", package "p" and
     * query "q" give "a-p-q"; a null query appears as "null".
     */
    constructor(providerAuthority: String, providerPackage: String, query: String?, certificates: List<*>) {
        kind = 2
        database = providerAuthority
        insertionAdapter = providerPackage
        converters = query
        sharedStatement = certificates
        updateAdapter = "$providerAuthority-$providerPackage-$query"
    }

    /**
     * A new query is acquired on each call, and the callable built with mode 0 produces the
     * result, which is cast to Int.
     */
    suspend fun countSessions(): Int {
        val query: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM session_custom_table", 0)
        return CoroutinesRoom.execute(database as SessionCustomDatabase_Impl, false, CancellationSignal(), CustomItemClickListener(this, query, 0)) as Int
    }

    /** Every session, highest id first; emits again whenever the table changes. */
    @Suppress("UNCHECKED_CAST")
    fun getAllSessionsFlow(): Flow<List<SessionCustom>> {
        val query: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM session_custom_table ORDER BY id DESC", 0)
        // The table name array is what Room watches for invalidation, and mode 1 of the callable
        // builds the list that is emitted.
        return CoroutinesRoom.createFlow(database as SessionCustomDatabase_Impl, false, arrayOf("session_custom_table"), CustomItemClickListener(this, query, 1)) as Flow<List<SessionCustom>>
    }

    /**
     * insert, update and delete differ only in the mode given to SessionInsertTask (0, 1, 2) and
     * the result type; the true flag runs each one inside a Room transaction.
     */
    suspend fun insert(session: SessionCustom): Long =
        CoroutinesRoom.execute(database as SessionCustomDatabase_Impl, true, SessionInsertTask(this, session, 0)) as Long

    suspend fun update(session: SessionCustom): Int =
        CoroutinesRoom.execute(database as SessionCustomDatabase_Impl, true, SessionInsertTask(this, session, 1)) as Int

    suspend fun delete(session: SessionCustom): Int =
        CoroutinesRoom.execute(database as SessionCustomDatabase_Impl, true, SessionInsertTask(this, session, 2)) as Int

    /**
     * Returns the ink rows of one layout line, or null for an empty or blank line. Lines with
     * CharacterStyle spans are laid out again alone with a StaticLayout, and plain lines are
     * measured with getTextBounds. Needs a kind 10 instance.
     */
    fun measureLineRows(layout: Layout, line: Int, range: IntRange): RowRange? {
        val text = layout.text
        val lineStart = layout.getLineStart(line)
        val lineVisibleEnd = layout.getLineVisibleEnd(line)
        // The visible end excludes trailing whitespace, so a line of only spaces gives equal
        // offsets and reaches the final return null.
        if (lineVisibleEnd > lineStart) {
            val paint = database as TextPaint
            paint.set(layout.paint)
            // Color -1 is opaque white, so every glyph pixel gets a non-zero alpha that the
            // scanner detects, whatever color the layout normally uses.
            paint.color = -1
            if (text is Spanned) {
                val spans = text.getSpans(lineStart, lineVisibleEnd, CharacterStyle::class.java)
                if (spans.isNotEmpty()) {
                    if (text.subSequence(lineStart, lineVisibleEnd).isBlank()) {
                        return null
                    }
                    // The width is rounded up and kept at least 1 so the StaticLayout never gets
                    // zero width; a desired width of 0.3 becomes 1.
                    var width = ceil(Layout.getDesiredWidth(text, lineStart, lineVisibleEnd, paint)).toInt()
                    if (width < 1) {
                        width = 1
                    }
                    val lineLayout = StaticLayout.Builder.obtain(text, lineStart, lineVisibleEnd, paint, width)
                        .setIncludePad(false).build()
                    val lineBaseline = lineLayout.getLineBaseline(0)
                    // A margin of one text size on every side leaves room for ink drawn outside
                    // the layout box. The rect is relative to the baseline, so baseline 40, height
                    // 50 and size 32 give a vertical range of -72 to 42.
                    val margin = ceil(paint.textSize).toInt()
                    return scanInkRows(
                        Rect(-margin, -lineBaseline - margin, width + margin, lineLayout.height - lineBaseline + margin),
                        true,
                        LinePainter(this, range, lineBaseline, lineLayout)
                    )
                }
            }
            // On this path getTextBounds fills the shared rect relative to the baseline origin,
            // and the copy keeps the inset from changing that shared rect.
            val lineText = text.subSequence(lineStart, lineVisibleEnd).toString()
            if (!lineText.isBlank()) {
                val bounds = insertionAdapter as Rect
                paint.getTextBounds(lineText, 0, lineText.length, bounds)
                val rect = Rect(bounds)
                // Widens the box by two pixels on each side, so bounds 0,-20,50,5 become
                // -2,-22,52,7.
                rect.inset(-2, -2)
                return scanInkRows(rect, true, G1.h_2(this, range, lineText, 5))
            }
        }
        return null
    }

    // Draws into an offscreen bitmap and returns the rows that hold non-transparent pixels;
    // when the ink touches an edge and expanding is allowed, the area grows and is scanned again.
    fun scanInkRows(rect: Rect, expand: Boolean, draw: Function1<Canvas, Unit>): RowRange? {
        val area = Rect(rect)
        var rows: RowRange? = null
        // Runs at most four passes, and each clipped pass grows the area. When the last pass is
        // still clipped, its rows are returned anyway.
        for (attempt in 1 until 5) {
            if (area.width() <= 0 || area.height() <= 0) {
                return null
            }
            val width = area.width()
            val height = area.height()
            // The bitmap is kept in sharedStatement and replaced only when it is too small in
            // either dimension. The new one takes the larger of the old and needed sizes, so it
            // never shrinks and only its top-left width by height part is used.
            var bitmap = sharedStatement as Bitmap?
            var clipped = false
            if (bitmap == null || bitmap.width < width || bitmap.height < height) {
                bitmap?.recycle()
                bitmap = Bitmap.createBitmap(
                    max(width, bitmap?.width ?: 0),
                    max(height, bitmap?.height ?: 0),
                    Bitmap.Config.ARGB_8888
                ).also { sharedStatement = it }
            }
            val canvas = converters as Canvas
            canvas.setBitmap(bitmap)
            try {
                canvas.save()
                // The bitmap is reused, so clipping to the used part and clearing it in CLEAR mode
                // erases pixels left by an earlier pass or call.
                canvas.clipRect(0, 0, width, height)
                canvas.drawColor(0, PorterDuff.Mode.CLEAR)
                // The translation maps area.left and area.top to pixel 0,0, so drawing in area
                // coordinates lands inside the bitmap.
                canvas.translate(-area.left.toFloat(), -area.top.toFloat())
                draw(canvas)
                canvas.restore()
            } finally {
                // Detaching in finally keeps the shared canvas from holding a bitmap that a later
                // pass may recycle, even when draw throws.
                canvas.setBitmap(null)
            }
            // The buffer grows to width*height and never shrinks. getPixels writes with stride
            // width, so row r starts at index r*width.
            if ((updateAdapter as IntArray).size < width * height) {
                updateAdapter = IntArray(width * height)
            }
            bitmap!!.getPixels(updateAdapter as IntArray, 0, width, 0, 0, width, height)
            // A row has ink when any pixel has a non-zero alpha byte (its top 8 bits). When no row
            // has ink, nothing was drawn and the method returns null.
            val firstRow = (0 until height).firstOrNull { row ->
                (row * width until row * width + width).any { (updateAdapter as IntArray)[it] ushr 24 != 0 }
            }
            val scan: RowScanResult?
            if (firstRow != null) {
                val lastIndex = height - 1
                // Searching up from the bottom stops at firstRow at the latest, so first always
                // finds a row.
                val lastRow = (lastIndex downTo firstRow).first { row ->
                    (row * width until row * width + width).any { (updateAdapter as IntArray)[it] ushr 24 != 0 }
                }
                // Ink in the first or last column of any row means the glyphs may be cut at the sides.
                val touchesSide = (firstRow..lastRow).any { row ->
                    val pixels = updateAdapter as IntArray
                    pixels[row * width] ushr 24 != 0 || pixels[row * width + width - 1] ushr 24 != 0
                }
                val top = area.top
                // Rows go back to area coordinates with an exclusive end, so area top -72 with ink
                // on rows 10 to 40 gives RowRange(-62, -31).
                val found = RowRange(top + firstRow, top + lastRow + 1)
                // Ink on the top or bottom row, or in a side column, means glyphs may reach past
                // the area, so the result is marked clipped.
                if (firstRow == 0 || lastRow == lastIndex || touchesSide) {
                    clipped = true
                }
                scan = RowScanResult()
                scan.rows = found
                scan.clipped = clipped
            } else {
                scan = null
            }
            if (scan == null) {
                return null
            }
            rows = scan.rows as RowRange
            if (!expand || !scan.clipped) {
                return rows
            }
            // Grows the area by its own height on every side, so a 100×20 area becomes 140×60 for
            // the next pass.
            area.inset(-area.height(), -area.height())
        }
        return rows
    }

    /**
     * Stores value under key in the map held in database, then sets it on the MutableStateFlow
     * registered for key in converters and in sharedStatement, if there is one. Keys with no flow
     * are only stored.
     */
    fun putState(value: Any?, key: String) {
        @Suppress("UNCHECKED_CAST")
        (database as LinkedHashMap<String, Any?>)[key] = value
        val flow = (converters as LinkedHashMap<*, *>)[key]
        if (flow != null) {
            @Suppress("UNCHECKED_CAST")
            (flow as kotlinx.coroutines.flow.MutableStateFlow<Any?>).value = value
        }
        val stateFlow = (sharedStatement as LinkedHashMap<*, *>)[key]
        if (stateFlow != null) {
            @Suppress("UNCHECKED_CAST")
            (stateFlow as kotlinx.coroutines.flow.MutableStateFlow<Any?>).value = value
        }
    }

    /**
     * True once value has created a ViewModel and cached it in updateAdapter.
     */
    override fun isInitialized(): Boolean = updateAdapter != null

    override val value: Any?
        get() {
        // Until a ViewModel is cached, each access calls all three producers; after that the
        // cached instance is returned without touching the store.
        val cached = updateAdapter as ViewModel?
        if (cached == null) {
            val store = (insertionAdapter as Function0<*>).invoke() as ViewModelStore
            val factory = (converters as Function0<*>).invoke() as ViewModelProvider.Factory
            val extras = (sharedStatement as Function0<*>).invoke() as CreationExtras
            val provider = ViewModelProvider(store, factory, extras)
            @Suppress("UNCHECKED_CAST")
            val modelClass = database as kotlin.reflect.KClass<ViewModel>
            // Local and anonymous classes have no qualified name to build the lookup key from, so
            // they are rejected.
            val name = modelClass.qualifiedName
                ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
            // The key is the qualified class name with the DefaultKey prefix, the same key
            // ViewModelProvider uses for a plain get, so other lookups of this class in the store
            // share this instance.
            val viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$name", modelClass.java)
            updateAdapter = viewModel
            return viewModel
        }
        return cached
    }

    /**
     * Kind 2 prints the request fields with each certificate group as a bracketed list of quoted
     * Base64 strings; every other kind uses the default Object text.
     */
    override fun toString(): String {
        return when (kind) {
            2 -> {
                val builder = StringBuilder()
                builder.append(
                    "FontRequest {mProviderAuthority: ${database as String?}, mProviderPackage: " +
                        "${insertionAdapter as String?}, mQuery: ${converters as String?}, mCertificates:"
                )
                var index = 0
                // sharedStatement holds a list of lists of byte arrays, and each outer element
                // becomes one [ ... ] group.
                while (index < (sharedStatement as List<*>).size) {
                    builder.append(" [")
                    val list = (sharedStatement as List<*>)[index] as List<*>
                    for (certIndex in 0 until list.size) {
                        builder.append(" \"")
                        builder.append(Base64.encodeToString(list[certIndex] as ByteArray, 0))
                        builder.append("\"")
                    }
                    builder.append(" ]")
                    index++
                }
                builder.append("}mCertificatesArray: 0").toString()
            }
            else -> super.toString()
        }
    }
}
