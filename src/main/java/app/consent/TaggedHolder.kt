package app.consent

import android.content.Context
import android.media.MediaPlayer
import app.audio3.CompletionListener
import app.copy.PaywallCopy
import app.home.model.BillingTerms
import app.home.model.PaywallDoor
import app.home.model.TermsState
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The upgrade-copy entry terms of one retained activity, shared by its fragments (the activity
 * retained component makes one). Kind 3: the player of the end-of-timer sound.
 */
class TaggedHolder() {
    private var context: Context? = null
    private var kind = 0

    /** The MediaPlayer of kind 3, or null once released. */
    var extra: Any? = null
    val mediaPlayer: MediaPlayer? get() = extra as MediaPlayer?

    constructor(context: Context, kind: Int) : this() {
        this.context = context
        this.kind = kind
    }

    /** Plays the raw sound whose resource name is [soundName] in lower case with underscores. */
    fun playSound(soundName: String) {
        val context = context ?: return
        val resId = context.resources.getIdentifier(soundName.lowercase().replace(' ', '_').replace('-', '_'), "raw", context.packageName)
        if (resId == 0) return
        val player = MediaPlayer.create(context, resId) ?: return
        player.setOnCompletionListener(CompletionListener(kind, this))
        extra = player
        player.start()
    }

    /** The billing terms each paywall door's upgrade copy is worded for; null until terms are published for it. */
    private val doorTerms = HashMap<PaywallDoor, MutableStateFlow<BillingTerms?>>()

    fun flowFor(door: PaywallDoor): MutableStateFlow<BillingTerms?> =
        synchronized(doorTerms) { doorTerms.getOrPut(door) { MutableStateFlow(null) } }

    /** The terms [copy] is worded for at [upgradeDoor] now; TERMS_UNKNOWN until terms are published for the door. */
    fun resolveOfferState(copy: PaywallCopy, upgradeDoor: PaywallDoor): BillingTerms =
        flowFor(upgradeDoor).value ?: BillingTerms(TermsState.TERMS_UNKNOWN, null, 0)

    fun releaseMediaPlayer() {
        mediaPlayer?.release()
        extra = null
    }
}
