/*
 * Tells DiffUtil how to match and compare list items for adapters that pick an item kind, and
 * which partial-update payload to hand to rebinding. Identity is checked first; DiffUtil compares
 * contents only for items judged the same, and asks for a payload only when those contents differ.
 */
package app.ui

import androidx.recyclerview.widget.DiffUtil
import app.quote.ui.LikePayload
import app.recentactivity.RecentActivityEntry
import app.sound.model.GuideItem
import app.sound.model.Quote
import com.project.rbxproject.Data.NordezaDataObject

/**
 * type picks the item kind: 0 GuideItem, 1 RecentActivityEntry, 2 NordezaDataObject, 3 Quote. A
 * wrong item kind throws ClassCastException.
 */
class DiffCallback(val type: Int) : DiffUtil.ItemCallback<Any>() {
    /**
     * Matches items by identity field only: id, contentId, title or quoteId. Type 5 and
     * unknown types treat any two items as a match.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when (type) {
            0 -> (oldItem as GuideItem).id == (newItem as GuideItem).id
            1 -> (oldItem as RecentActivityEntry).contentId == (newItem as RecentActivityEntry).contentId
            2 -> (oldItem as NordezaDataObject).title == (newItem as NordezaDataObject).title
            3 -> (oldItem as Quote).quoteId == (newItem as Quote).quoteId
            4 -> oldItem == newItem
            5 -> true
            else -> true
        }
    }

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when (type) {
            0 -> (oldItem as GuideItem) == (newItem as GuideItem)
            1 -> {
                val o = oldItem as RecentActivityEntry
                val n = newItem as RecentActivityEntry
                // Compares these five fields only, so entries that differ in any other field count
                // as unchanged and are not rebound.
                o.contentId == n.contentId && o.title == n.title && o.description == n.description &&
                    o.categoryName == n.categoryName && o.isLocked == n.isLocked
            }
            2 -> (oldItem as NordezaDataObject) == (newItem as NordezaDataObject)
            3 -> {
                val o = oldItem as Quote
                val n = newItem as Quote
                o.quoteText == n.quoteText && o.author == n.author && o.isQuoteOfDay == n.isQuoteOfDay &&
                    o.isLikedByUser == n.isLikedByUser && o.globalLikeCount == n.globalLikeCount
            }
            4 -> oldItem == newItem
            5 -> oldItem == newItem
            else -> oldItem == newItem
        }
    }

    override fun getChangePayload(oldItem: Any, newItem: Any): Any? {
        return when (type) {
            // Lists the names of changed display fields; a new title and lock state gives [title,
            // locked]. If only categoryName changed, the list is empty and null is returned, so
            // the row rebinds without a payload.
            1 -> {
                val o = oldItem as RecentActivityEntry
                val n = newItem as RecentActivityEntry
                val changes = ArrayList<String>()
                if (o.title != n.title) {
                    changes.add("title")
                }
                if (o.description != n.description) {
                    changes.add("description")
                }
                if (o.isLocked != n.isLocked) {
                    changes.add("locked")
                }
                if (changes.isEmpty()) null else changes
            }
            3 -> {
                val o = oldItem as Quote
                val n = newItem as Quote
                // Carries only the new like count and liked flag; a change in text, author or
                // quote-of-day flag alone yields null.
                if (o.isLikedByUser == n.isLikedByUser &&
                    o.globalLikeCount == n.globalLikeCount) null
                else LikePayload(n.globalLikeCount, n.isLikedByUser)
            }
            else -> super.getChangePayload(oldItem, newItem)
        }
    }
}
