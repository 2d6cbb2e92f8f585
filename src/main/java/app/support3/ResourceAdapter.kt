/*
 * Pairs an integer type tag with an untyped payload; the secondary constructor and the factory set
 * tag 24 for a ContentInfo or 25 for a CollectionInfo.
 */
package app.support3

import android.view.ContentInfo
import android.view.accessibility.AccessibilityNodeInfo

class ResourceAdapter(
    @JvmField val type: Int,
    @JvmField var payload: Any?,
) {

    constructor(info: ContentInfo) : this(24, info)

    companion object {
        @JvmStatic
        fun ofCollectionInfo(rowCount: Int, columnCount: Int, selectionMode: Int): ResourceAdapter {
            // The collection info is always built as non-hierarchical.
            return ResourceAdapter(25, AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode))
        }
    }

    fun getStatus(): Int {
        return 1
    }

    fun isSupported(name: String?): Boolean {
        return false
    }

    override fun toString(): String {
        // Only tag 24 gets its own format, with the payload cast to ContentInfo; every other tag
        // falls back to Object's default string.
        return if (type != 24) super.toString() else "ContentInfoCompat{" + (payload as ContentInfo) + "}"
    }
}
