// Two constructors and kinds 1, 2, 3, 5, 9, 10, 11 and the former else branch of app.ui.callbacks.SwitchFunction0
// (src/main/java/app/ui/callbacks/SwitchFunction0.kt), kept here out of the build; no caller builds these kinds
// (CustomCreationFragment builds kind 0, PlayPageBottomSheetDialogFragment kind 7).
// Library internals under names the served jars do not have: kinds 1, 2, 3, 5 and the (String, R8.a_2, Int)
// constructor are the serialization runtime's enum and class descriptors (R8, T8, V8, W8, X8, D6, q0_2); kind 9 is
// DataStore's preferences-file delegate (StoreFiles, NamedStore). The app's own kinds whose parts exist nowhere:
// kind 10 with its (Telemetry, Upgrade) constructor (the special-offer pin, now written by
// app.copy.OnboardingRegistry.analyticsLogger), kind 11 (the listen-end detector: ListenLines, ListenEndDecision,
// ListenEndReport, EventProperties, ServiceLineStore, LastWords, with Crashlytics and string helpers under R8 names
// q5.c_2, kotlin.text.z_2, kotlin.text.E_2; app.monitor.ServiceLog.readLogLines and logs.LogTail.linesBefore look
// like the line store and last words) and the else branch (SelectedPlanScrollView, VerticalSpan). In invoke an
// `else -> return Unit` stands where the else branch was. Move them back (with the imports below) when those exist.
package app.ui.callbacks

import android.widget.TextView
import app.analytics.MixpanelWrapper
import app.diagnostics.LastWords
import app.events.EventProperties
import app.home.model.ListenEndDecision
import app.home.model.ListenEndReport
import app.home.model.ListenLines
import app.home.model.Telemetry
import app.home.model.Upgrade
import app.layout.VerticalSpan
import app.monitor.ServiceLineStore
import app.tasks.StoreFiles
import app.util.NamedStore
import com.project.rbxproject.premium.MyApplication
import com.project.rbxproject.premium.SelectedPlanScrollView
import java.util.LinkedHashMap
import android.content.Context

// Constructors:
    constructor(argument: String, target: R8.a_2, kind: Int) {
        // The caller picks the kind here. Argument and target are stored untyped, and each invoke
        // branch casts them back, so a kind that does not match its pair fails with
        // ClassCastException at invoke time, not here.
        this.target = target
        this.argument = argument
        this.kind = kind
    }

    /**
     * Fixes kind 10, so invoke persists the pin from this Telemetry for this Upgrade.
     */
    constructor(target: Telemetry, argument: Upgrade) {
        this.target = target
        this.argument = argument
        this.kind = 10
    }

// override fun invoke(): Any? { when (kind) {
            1 -> {
                // Argument must be a String and target an R8.d_2. The empty array and the R8.c_2
                // wrapper built with 0 go unchanged to q0_2.i, whose result is returned.
                return com.google.android.gms.internal.play_billing.q0_2.i(argument as String, T8.c_2.e, arrayOf<T8.f_2>(), R8.c_2(target as R8.d_2, 0))
            }
            2 -> {
                // Reads c from the target first. Only when it is null is a new V8.t_2 built, sized
                // to the number of entries in b, and each entry's name is passed to k with false,
                // in array order. The new object is returned but not written back to c, so a later
                // call that still finds c null builds another one.
                var knownIdx = (target as V8.u_2).c
                if (knownIdx == null) {
                    val enumValues = (target as V8.u_2).b
                    knownIdx = V8.t_2(argument as String, enumValues.size)
                    for (v in enumValues) {
                        knownIdx.k(v.name, false)
                    }
                }
                return knownIdx
            }
            3 -> {
                // Same shape as kind 1, but it uses T8.k.h and a D6.s_2 built from 21 and the
                // target, which must be a V8.u_2.
                return com.google.android.gms.internal.play_billing.q0_2.i(
                    argument as String,
                    T8.k.h,
                    arrayOf<T8.f_2>(),
                    D6.s_2(21, target as V8.u_2)
                )
            }
            5 -> {
                val target = target as T8.f_2
                val argument = argument as W8.c_2
                // Maps every alternative name found on an element to that element's index. The
                // LinkedHashMap keeps names in the order the elements and their names are visited.
                val nameToIndex = LinkedHashMap<String, Int>()

                // Runs before any element is read, and its result is not used here.
                X8.m_2.p(target, argument)

                val n = target.d()
                for (i in 0 until n) {
                    val annotations = target.h(i)
                    val aliases = annotations.filterIsInstance<W8.u_2>()
                    // An element with no W8.u_2 annotation, or with more than one, gives null and
                    // adds no names.
                    val alias = aliases.singleOrNull()
                    val names = alias?.names()
                    if (names != null) {
                        for (name in names) {
                            // Only chooses the wording of the error message. Elements are called
                            // enum values when the descriptor's c() equals T8.j.e, and properties
                            // otherwise.
                            val kind =
                                if (target.c() == T8.j.e) "enum value" else "property"
                            // A name may map to one index only. For example, if element 0 lists a
                            // and b and element 1 lists b, reaching b on element 1 throws R8.f_2
                            // naming both elements. A name repeated within one element also
                            // throws, since the second sighting finds its own index.
                            if (nameToIndex.containsKey(name)) {
                                val message = "The suggested name '$name' for " +
                                        "$kind ${target.e(i)} is already one of the names for " +
                                        "$kind ${target.e(nameToIndex.getValue(name))} " +
                                        "in $target"
                                throw R8.f_2(message)
                            }
                            nameToIndex[name] = i
                        }
                    }
                }

                // Returns the shared empty map instead of the unused LinkedHashMap when no element
                // carried names.
                return if (nameToIndex.isEmpty()) emptyMap<String, Int>() else nameToIndex
            }
            9 -> {
                // Resolves the file from the context and the store's name. Argument must be a
                // NamedStore.
                return StoreFiles.fileFor(target as Context, (argument as NamedStore).name)
            }
            10 -> {
                val upgrade = argument as Upgrade
                val store = target as Telemetry
                // A failure to persist is caught and only logged through o9.c_2.a.w, so nothing is
                // rethrown and invoke still returns Unit.
                runCatching {
                    store.persistPin(upgrade)
                }.let { result ->
                    val throwable = result.exceptionOrNull()
                    if (throwable != null) {
                        o9.c_2.a.w(throwable, "[SpecialOfferExperiment] pin not persisted; a later process pins again")
                    }
                }
                return Unit
            }
            11 -> {
                val target = target as MyApplication
                val argument = argument as MixpanelWrapper
                // Both bookmarks live in these private preferences, so they outlast the process
                // and each run resumes where the last one stopped.
                val prefs = target.getSharedPreferences("legacy_listen_end", Context.MODE_PRIVATE)
                val now = System.currentTimeMillis()
                // Lines older than the detector's first run are consumed without being reported.
                val storedStart = prefs.getLong("detector_first_run_ms", 0L)
                // On the first run nothing is stored, so now becomes the start and is saved, and
                // every line stamped before it is later consumed without a report. A stored value
                // of 0 or less counts as absent.
                val detectorStart = if (storedStart > 0L) storedStart else now
                if (storedStart <= 0L) {
                    prefs.edit().putLong("detector_first_run_ms", detectorStart).apply()
                }
                val lines = ServiceLineStore.readLines()
                // Timestamp of the newest line already examined. 0 means none, so every parsed
                // line counts as newer.
                val bookmark = prefs.getLong("last_examined_line_ms", 0L)
                // Each line is "<timestamp ms>|<text>"; lines without a numeric timestamp are skipped.
                val parsed = lines.mapNotNull { line ->
                    val sep = line.indexOf('|')
                    // A separator at index 0 (empty timestamp) or a missing one (-1) drops the
                    // line, and so does a prefix that is not a Long. For example, "1500|text"
                    // becomes the pair 1500 and "text".
                    if (sep <= 0) {
                        null
                    } else {
                        val tsMs = line.substring(0, sep).toLongOrNull()
                        if (tsMs == null) {
                            null
                        } else {
                            tsMs to line.substring(sep + 1)
                        }
                    }
                }.sortedBy { it.first }
                // Sorting by timestamp makes the last pair the newest line and puts indices in
                // time order.
                val decision = parsed.lastOrNull().let { newest ->
                    when {
                        // With no parsable line, or nothing newer than the bookmark, both fields
                        // stay null, so nothing is written or reported.
                        newest == null -> ListenEndDecision(consume = null, emit = null)
                        newest.first <= bookmark -> ListenEndDecision(consume = null, emit = null)
                        // A line newer than the bookmark but older than the detector's start moves
                        // the bookmark up to it without a report.
                        newest.first < detectorStart -> ListenEndDecision(consume = newest.first, emit = null)
                        else -> {
                            // The last live, heartbeat or stop line decides whether playback ended unstopped.
                            val markerIndex = parsed.indexOfLast { (_, text) ->
                                kotlin.text.z_2.m(text, "MusicService[listen_live]", false) ||
                                    kotlin.text.z_2.m(text, "MusicService[heartbeat]", false) ||
                                    ListenLines.isStopLine(text)
                            }
                            // With no live, heartbeat or stop line at all, the newest timestamp is
                            // still consumed.
                            if (markerIndex < 0) {
                                ListenEndDecision(consume = newest.first, emit = null)
                            } else {
                                val marker = parsed[markerIndex]
                                // A report is built only when the marker is newer than the
                                // bookmark, is not older than the detector's start, and is not
                                // itself a stop line. A stop as the last marker gives no report.
                                if (marker.first > bookmark && marker.first >= detectorStart &&
                                    !ListenLines.isStopLine(marker.second)
                                ) {
                                    // The session runs from the line after the previous stop or
                                    // service creation up to the next service creation.
                                    val sessionStart = ((0 until markerIndex).lastOrNull { index ->
                                        val text = parsed[index].second
                                        ListenLines.isStopLine(text) ||
                                            kotlin.text.z_2.m(text, "MusicService[created]", false)
                                    } ?: -1) + 1
                                    // Example: pairs 0 created, 1 live at 1000, 2 heartbeat at
                                    // 61000, 3 heartbeat at 121000. The marker is index 3, and the
                                    // last stop or created line before it is index 0, so the
                                    // session starts at 1. No created line follows 3, so the
                                    // session runs to the list end and holds indices 1 to 3.
                                    val sessionEnd = (markerIndex + 1 until parsed.size).firstOrNull { index ->
                                        kotlin.text.z_2.m(parsed[index].second, "MusicService[created]", false)
                                    }
                                    val session = parsed.subList(sessionStart, sessionEnd ?: parsed.size)
                                    // The session always contains the marker itself, so last() has
                                    // an element.
                                    val lastLine = session.last()
                                    val lastLineMs = lastLine.first
                                    val firstLive = session.firstOrNull {
                                        kotlin.text.z_2.m(it.second, "MusicService[listen_live]", false)
                                    }
                                    val firstHeartbeat = session.firstOrNull {
                                        kotlin.text.z_2.m(it.second, "MusicService[heartbeat]", false)
                                    }
                                    val lastHeartbeat = session.lastOrNull {
                                        kotlin.text.z_2.m(it.second, "MusicService[heartbeat]", false)
                                    }
                                    // A live marker sets the start, and failing that the first
                                    // heartbeat does. With neither, liveSeconds stays null and is
                                    // left out of the event.
                                    val liveStartMs = if (firstLive != null) {
                                        firstLive.first
                                    } else {
                                        firstHeartbeat?.first
                                    }
                                    val liveSeconds = if (liveStartMs != null) {
                                        // In the example, (121000 - 1000) / 1000 gives 120.
                                        // Integer division truncates, and a start later than the
                                        // last line is clamped to 0.
                                        val seconds = (lastLineMs - liveStartMs) / 1000
                                        if (seconds < 0L) 0L else seconds
                                    } else {
                                        null
                                    }
                                    val lastHeartbeatLine = lastHeartbeat?.second
                                    val liveMarkerLine = firstLive?.second
                                    // Seconds from the last session line to now, clamped to 0 when
                                    // now is earlier than that line.
                                    val sinceLast = (now - lastLineMs) / 1000
                                    val secondsSinceLastLine = if (sinceLast < 0L) 0L else sinceLast
                                    val lastLineText = lastLine.second
                                    val lastLineKind =
                                        if (kotlin.text.z_2.m(lastLineText, "MusicService[heartbeat]", false)) {
                                            "heartbeat"
                                        } else if (kotlin.text.z_2.m(lastLineText, "MusicService[listen_live]", false)) {
                                            "live_marker"
                                        } else {
                                            "event"
                                        }
                                    // The heartbeat's playbackState field may carry a trailing
                                    // comma, so "3," becomes 3 and reads playing. An unlisted
                                    // number n reads state_n, and a missing or non-numeric value
                                    // reads unknown.
                                    val playbackState = when (
                                        val state = ListenLines.fieldValue(lastHeartbeatLine, "playbackState")
                                            ?.trimEnd(',')
                                            ?.toIntOrNull()
                                    ) {
                                        null -> "unknown"
                                        0 -> "none"
                                        1 -> "stopped"
                                        2 -> "paused"
                                        3 -> "playing"
                                        else -> "state_$state"
                                    }
                                    // toBooleanStrictOrNull accepts only "true" or "false". Any
                                    // other text leaves the flag null, and the property is not
                                    // sent.
                                    val deepIdle = ListenLines.fieldValue(lastHeartbeatLine, "deepIdle")
                                        ?.toBooleanStrictOrNull()
                                    val bgRestricted = ListenLines.fieldValue(liveMarkerLine, "bgRestricted")
                                        ?.toBooleanStrictOrNull()
                                    val batteryOptExempt = ListenLines.fieldValue(liveMarkerLine, "batteryOptExempt")
                                        ?.toBooleanStrictOrNull()
                                    val report = ListenEndReport(
                                        lastLineMs,
                                        liveSeconds,
                                        secondsSinceLastLine,
                                        lastLineKind,
                                        playbackState,
                                        deepIdle,
                                        bgRestricted,
                                        batteryOptExempt,
                                        liveMarkerLine,
                                        lastHeartbeatLine
                                    )
                                    ListenEndDecision(consume = newest.first, emit = report)
                                } else {
                                    ListenEndDecision(consume = newest.first, emit = null)
                                }
                            }
                        }
                    }
                }
                // The bookmark is written before any report and only when consume is set, and emit
                // is looked at only inside. So a reported session always moves the bookmark to at
                // least its marker, and a later run does not report it again.
                decision.consume?.let { consume ->
                    prefs.edit().putLong("last_examined_line_ms", consume).apply()
                    decision.emit?.let { reported ->
                        argument.track(
                            "listen_ended_without_stop",
                            EventProperties()
                                .apply {
                                    // Nullable fields are put only when present, while the others
                                    // are always sent.
                                    reported.liveSeconds?.let { put("live_seconds", it) }
                                    put("seconds_since_last_line", reported.secondsSinceLastLine)
                                    put("last_line_kind", reported.lastLineKind)
                                    put("last_playback_state", reported.lastPlaybackState)
                                    reported.lastDeepIdle?.let { put("last_deep_idle", it) }
                                    reported.backgroundRestricted?.let { put("bg_restricted", it) }
                                    reported.batteryOptimizationExempt?.let { put("battery_opt_exempt", it) }
                                }
                                .build()
                        )
                        val crashlytics = q5.c_2.a()
                        val newestLineMs = reported.newestLineMs
                        // Passes the full list of raw lines, not just the session, together with
                        // the newest session line's time.
                        val words = LastWords.linesBefore(newestLineMs, lines)
                        crashlytics.e(newestLineMs, "ended_newest_line_ms")
                        // -1 stands in this key for a live duration that could not be measured.
                        crashlytics.e(reported.liveSeconds ?: -1L, "ended_live_seconds")
                        crashlytics.f("ended_playback_state", reported.lastPlaybackState)
                        crashlytics.f(
                            "ended_live_marker",
                            kotlin.text.E_2.y(1000, reported.lastLiveMarker ?: "none")
                        )
                        crashlytics.f(
                            "ended_last_heartbeat",
                            kotlin.text.E_2.y(1000, reported.lastHeartbeat ?: "none")
                        )
                        crashlytics.b(
                            "last words: ${words.size} saved service lines before the unstopped end follow"
                        )
                        // Each saved line is logged on its own, after the count line.
                        for (line in words) {
                            crashlytics.b("last words $line")
                        }
                        // The thread blocks for two seconds between the logged lines and the call
                        // to crashlytics.c.
                        Thread.sleep(2000L)
                        // The message carries the playback state and the last line kind, for
                        // example playback=playing lastLine=heartbeat.
                        crashlytics.c(
                            IllegalStateException(
                                "Listen ended without a stop (Android 8-10): " +
                                    "playback=${reported.lastPlaybackState} " +
                                    "lastLine=${reported.lastLineKind}"
                            )
                        )
                    }
                }
                return Unit
            }
            else -> {
                val target = target as SelectedPlanScrollView
                val argument = argument as TextView
                // Vertical position of the text view inside the target's content, used as the base
                // for both ends of the range.
                val tleft = target.topInContent(argument)
                val layout = argument.layout
                // Height inside the compound paddings. When the layout's height differs from it,
                // the bottom extended padding is cut from the bottom edge, and with no layout the
                // height counts as 0.
                val boxhst = argument.height - argument.compoundPaddingTop - argument.compoundPaddingBottom
                val lineHeight = layout?.height ?: 0
                val ld =
                    if (lineHeight - boxhst != 0) argument.extendedPaddingBottom else 0
                var top = 0f
                var bottom: Float = (argument.height - ld).toFloat()
                // A shadow widens the range: top moves up by radius minus dy when that is
                // positive, and bottom grows by radius plus dy when that is positive. Example:
                // height 100, no cut, radius 4, dy 2 gives top -2 and bottom 106, so with tleft 50
                // the range is 48 to 156.
                if (argument.shadowRadius != 0f) {
                    top = Math.min(0f, argument.shadowDy - argument.shadowRadius) + 0f
                    bottom += Math.max(0f, argument.shadowRadius + argument.shadowDy)
                }
                val startCall = Math.round(top) + tleft
                val endCall = Math.round(bottom) + tleft
                // When spanWithin gives null, an empty span at tleft is returned instead.
                return SelectedPlanScrollView.spanWithin(target.textBoundsOf(argument), startCall, endCall)
                    ?: VerticalSpan(tleft, tleft)
            }
