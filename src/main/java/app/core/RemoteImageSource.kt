/*
 * Identifies a remote image by URL; equality and hash depend only on the URL, because the drawable
 * id mixed into the hash is the same constant for every instance.
 */
package app.core

import com.google.android.gms.internal.measurement.J1
import com.project.rbxproject.R

class RemoteImageSource(
    val url: String,
) : J1() {
    override fun equals(other: Any?): Boolean =
        this === other ||
            (other is RemoteImageSource && url == other.url)

    override fun hashCode(): Int = 31 * url.hashCode() + R.drawable.combined_shape.hashCode()

    override fun toString(): String =
        "Remote(url=$url, fallbackResId=${R.drawable.combined_shape})"
}
