package app.nordeza.ui

import app.popularity.SoundLibrary
import app.popularity.SoundQueue
import app.ui.binding.ProfileCardBinding
import com.project.rbxproject.R

class MixCardBinderRegistry(
    val resourceManager: SoundLibrary,
    val soundsDownloadProgress: SoundQueue,
) {
    /**
     * The tag holds one binder per card root, so repeat calls reuse it and the listener is added
     * only once.
     */
    fun bindCard(card: ProfileCardBinding): MixCardBinder {
        val root = card.root
        (root.getTag(R.id.mix_card_binder) as? MixCardBinder)?.let { return it }
        val binder = MixCardBinder(this, card)
        root.setTag(R.id.mix_card_binder, binder)
        root.addOnAttachStateChangeListener(binder)
        // The listener only hears later attaches, so a card that is already
        // attached is bound right away.
        if (root.isAttachedToWindow) {
            binder.onViewAttachedToWindow(root)
        }
        return binder
    }
}
