/*
 * Wraps one object in target and records in the integer kind what that object is; each constructor
 * fixes the kind and either stores the given object or builds a matching one. Each method casts
 * target to the type it needs, so callers must pick methods that fit how the holder was built: the
 * message methods need a PlayPageBottomSheetDialogFragment, the paywall text needs a map, and the
 * metadata and playback getters need a MediaControllerCompat. A mismatched call fails with a
 * ClassCastException. setMixParams replaces the target outright.
 */
package app.util

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.RemoteException
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.support.v4.media.session.MediaControllerCompat
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2

import app.analytics.AnalyticsTracker
import app.callbacks2.MultiFunction
import app.copy.PremiumCardCopy
import app.home.model.Mix
import app.home.model.WaitingState
import app.ui.host.MessageHost

import com.google.android.gms.internal.play_billing.g1_2
import com.google.android.gms.tasks.Task
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import com.project.rbxproject.MainActivity
import com.project.rbxproject.audio.MusicService

import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.security.Security
import java.util.Collections
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.Objects
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import javax.crypto.NoSuchPaddingException


/**
 * Multi-purpose holder; [kind] selects which role the wrapped [target] plays.
 */
class MultiTypeHolder(@JvmField val kind: Int, @JvmField var target: Any?) : MessageHost {


    constructor(appliesTo: MultiFunction) : this(6, appliesTo)

    /**
     * Kind 4 gets a concurrent map, 14 an insertion-ordered set and 24 no target; every other kind
     * gets a new single-thread executor.
     */
    constructor(kind: Int) : this(
        kind,
        when (kind) {
            4 -> ConcurrentHashMap<Any, Any>(16)
            14 -> LinkedHashSet<Any?>()
            24 -> null
            else -> Executors.newSingleThreadExecutor()
        }
    )

    constructor(analytics: AnalyticsTracker) : this(20, analytics)


    constructor(uuid: UUID?, version: Int, data: ByteArray?, keyIds: Array<UUID>?) : this(29, uuid)

    /**
     * The primary constructor runs first with a null target, which this body then replaces with a
     * controller for the session; a null service fails at the non-null assertion.
     */
    constructor(service: MusicService?, token: MediaSessionCompat.Token?) : this(8, null) {
        // A null token throws before a controller is made.
        if (token == null) {
            throw IllegalArgumentException("sessionToken must not be null")
        }
        Collections.synchronizedSet(HashSet<Any?>())
        target = MediaControllerCompat(service!!, token)
    }

    constructor(overrides: Map<*, *>) : this(21, overrides)

    /**
     * No core threads and an unbounded maximum: the SynchronousQueue holds no tasks, so each
     * submit reuses an idle thread or starts a new one, and idle threads end after 60 seconds.
     */
    constructor(threadFactory: ThreadFactory) : this(
        12,
        ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue<Runnable>(), threadFactory)
    )

    override fun canShow(): Boolean {
        val fragment = target as PlayPageBottomSheetDialogFragment
        // Shown only while the fragment is added and its child manager has not saved its state.
        return fragment.isAdded && !fragment.childFragmentManager.isStateSaved
    }

    override fun getChildFragmentManager(): FragmentManager {
        return (target as PlayPageBottomSheetDialogFragment).childFragmentManager
    }

    /**
     * Prefers the fragment's session timer view; otherwise it falls back to the hosting activity,
     * and the message is dropped when that activity is not a MainActivity. Both paths show it for
     * 2000 ms.
     */
    override fun showMessage(message: String) {
        val fragment = target as PlayPageBottomSheetDialogFragment
        val sessionTimerView = fragment.sessionTimerView
        if (sessionTimerView != null) {
            sessionTimerView.showMessage(2000L, message)
            return
        }
        val activity = fragment.activity as? MainActivity
        activity?.displayMessage(message, 2000L)
    }

    /**
     * With hasTrial true and trialDays 7, the trial template is read and "{days}" maps to "7";
     * without a trial no tokens are passed. Returns null when the key is absent, and a non-String
     * value fails the cast.
     */
    fun getPaywallCtaText(trialDays: Int, hasTrial: Boolean): String? {
        val templateKey = if (hasTrial) "paywall_cta_button_trial" else "paywall_cta_button_no_trial"
        val template = (target as Map<*, *>)[templateKey] as String?
        if (template != null) {
            var tokens: Map<String, String> = emptyMap()
            if (hasTrial) {
                tokens = tokens + ("{days}" to trialDays.toString())
            }
            return PremiumCardCopy.applyTokens(template, templateKey, tokens)
        }
        return null
    }

    fun getMetadataCompat(): MediaMetadataCompat? = (target as MediaControllerCompat).metadata

    fun getPlaybackStateCompat(): PlaybackStateCompat? = (target as MediaControllerCompat).playbackState

    /**
     * mix must be a Mix or null, or the cast throws; the new WaitingState starts with its flag
     * false.
     */
    fun setMixParams(mixBatchId: Long, mix: Any) {
        target = WaitingState(mix as Mix?, mixBatchId, false)
    }

}
