/*
 * Binds a NordezaDataObject into a list item view for BeatListFragment, and kind chooses the
 * layout path. Kind 0 passes a CardBlurBinding to the fragment's viewAdapterUtility for a locked
 * title card. Every other kind fills a SolfeggioPureToneItemLayoutBinding directly. That path
 * reads shared state from viewAdapterUtility on each bind: toneColors for the card,
 * subscriptionInterface for the lock and selectedPair for the now-playing highlight.
 */
package app.ui.callbacks

import androidx.viewbinding.ViewBinding
import app.sound.model.BeatSource
import app.ui.binding.CardBlurBinding
import app.ui.binding.SolfeggioPureToneItemLayoutBinding
import app.audio.KeyedTargetEvent
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.ui.fragments.BeatListFragment

/**
 * Binds beat list items for [BeatListFragment].
 */
class BeatListItemBinder(private val fragment: BeatListFragment, private val kind: Int) : (ViewBinding?, Any?) -> Unit {
    /**
     * Kind 0 binds locked nordeza titles and any other kind binds pure-tone items. A binding of
     * the wrong type is skipped without error.
     */
    override fun invoke(binding: ViewBinding?, item: Any?) {
        when (kind) {
            0 -> {
                // This cast runs before the binding type is checked. An item that is not a
                // NordezaDataObject therefore throws here, whatever the binding is.
                val nordezaItem = item as NordezaDataObject
                if (binding is CardBlurBinding) {
                    fragment.viewAdapterUtility.bindLockedNordezaTitle(binding, nordezaItem)
                }
            }

            else -> {
                // Both checks must pass. Any other binding or item leaves the view untouched, so a
                // recycled view keeps whatever it showed before.
                if (binding is SolfeggioPureToneItemLayoutBinding && item is NordezaDataObject) {
                    val adapterUtility = fragment.viewAdapterUtility
                    binding.titleSf.text = item.title
                    val id = item.id
                    val toneColors = adapterUtility.toneColors
                    // Description string resource for each pure tone
                    val descriptionRes: Int? = when (id) {
                        "174hz_pure_tone" -> 2132018104
                        "285hz_pure_tone" -> 2132018106
                        "396hz_pure_tone" -> 2132018108
                        "417hz_pure_tone" -> 2132018110
                        "741hz_pure_tone" -> 2132018116
                        "528hz_pure_tone" -> 2132018112
                        "852hz_pure_tone" -> 2132018118
                        "639hz_pure_tone" -> 2132018114
                        "963hz_pure_tone" -> 2132018120
                        else -> null
                    }
                    val descriptionView = binding.descriptionSf
                    // An id among the nine known tones uses its string resource. Any other id,
                    // such as a custom one, shows item.description instead.
                    val description = if (descriptionRes != null) {
                        descriptionView.context.getString(descriptionRes) ?: item.description
                    } else {
                        item.description
                    }
                    descriptionView.text = description
                    val sfImage = binding.sfImage
                    adapterUtility.loadTileImage(sfImage, item.id, item.imageUrl)
                    // The item is locked only when it is flagged and the user lacks pro access, so
                    // a pro user sees every item unlocked.
                    val locked = item.isLocked && !adapterUtility.subscriptionInterface.hasProAccess()
                    val titleSf = binding.titleSf
                    titleSf.tag = item.title
                    // Card color for each pure tone; 285 Hz uses the default color
                    val toneColor = when (item.id) {
                        "174hz_pure_tone" -> toneColors.color174
                        "396hz_pure_tone" -> toneColors.color396
                        "417hz_pure_tone" -> toneColors.color417
                        "741hz_pure_tone" -> toneColors.color741
                        "528hz_pure_tone" -> toneColors.color528
                        "852hz_pure_tone" -> toneColors.color852
                        "639hz_pure_tone" -> toneColors.color639
                        "963hz_pure_tone" -> toneColors.color963
                        else -> toneColors.color285
                    }
                    // The else branch also catches ids outside the nine tones, so they share the
                    // 285 Hz color.
                    val card = binding.cardSf
                    card.setCardBackgroundColor(toneColor)
                    val lockImage = binding.lockImage
                    // The icon is set in both branches, so a recycled view never keeps the other
                    // state's icon.
                    if (locked) {
                        lockImage.setImageResource(2131231186)
                    } else {
                        lockImage.setImageResource(2131231248)
                    }
                    val nowPlaying = adapterUtility.selectedPair
                    // The item is highlighted only when the selected pair holds this item's title
                    // with source BEAT. A null pair, or the same title from another source, leaves
                    // it unhighlighted. The match is by title, not id.
                    val isPlaying = if (nowPlaying != null) {
                        nowPlaying.first == item.title && nowPlaying.second == BeatSource.BEAT
                    } else {
                        false
                    }
                    adapterUtility.setTitleHighlight(titleSf, isPlaying)
                    // Each bind sets a new listener that replaces the one from the item this view
                    // showed before. It carries the fragment, the number 5 and this item.
                    card.setOnClickListener(KeyedTargetEvent(fragment, 5, item))
                }
            }
        }
    }
}
