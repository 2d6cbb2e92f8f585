package app.images

/*
 * The URL to load for a content image. The content's image URLs (the content stand-in's too) are
 * complete addresses, so they are loaded as they are; the state picks the URL before this is
 * called. Written from the callers (ContentImagePrewarmer).
 */

fun String.resolveNordezaImageUrl(): String = this

fun String.resolveAmbientImageUrl(isPlaying: Boolean): String = this
