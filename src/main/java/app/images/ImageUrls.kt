package app.images

/**
 * The address to load an image from. A value that already names its scheme (https://, file://,
 * android.resource://, ...) is used as it is; a bare name is returned unchanged too, so Glide
 * tries it and falls back to the caller's error drawable when it cannot be loaded.
 */
fun resolveUrl(value: String): String = value.trim()

/*
 * The URL to load for a content image. The content's image URLs (the content stand-in's too) are
 * complete addresses, so they are loaded as they are; the state picks the URL before this is
 * called. Written from the callers (ContentImagePrewarmer).
 */

fun String.resolveNordezaImageUrl(): String = resolveUrl(this)

fun String.resolveAmbientImageUrl(isPlaying: Boolean): String = resolveUrl(this)

/**
 * The address of a sound's image for one state. The state's URL was already picked by the caller
 * (selected or plain image), so the variant is resolved like any other image address; [active]
 * only names which state it is.
 */
fun resolveVariantUrl(url: String, @Suppress("UNUSED_PARAMETER") active: Boolean): String = resolveUrl(url)
