package app.images

/**
 * The address to load an image from. A value that already names its scheme (https://, file://,
 * android.resource://, ...) is used as it is; a bare name is returned unchanged too, so Glide
 * tries it and falls back to the caller's error drawable when it cannot be loaded.
 */
fun resolveUrl(value: String): String = value.trim()
