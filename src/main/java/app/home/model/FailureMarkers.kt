package app.home.model

/**
 * Reads, writes and checks sound-transfer markers, stored as
 * `v1;expectedBytes;hadFile;lastModified;sizeBytes`. A value [parse] cannot read gives `null`.
 * Also builds the class-name labels for failures in [describeThrowable].
 */
object FailureMarkers {
    /** Packages whose classes [describeThrowable] may name; other classes are named by their
     *  nearest ancestor from one of these packages. */
    val ignoredPackagePrefixes = listOf("java.", "javax.", "android.", "dalvik.")

    /**
     * Each of the five fields must parse, or the whole marker is null. For example,
     * "v1;100;1;5;40" gives expected 100, hadFile true, lastModified 5, size 40.
     */
    fun parse(value: String?): SoundTransferMarker? {
        if (value == null) return null
        val parts = value.split(";")
        if (parts.size != 5 || parts[0] != "v1") return null
        val expectedBytes = parts[1].toLongOrNull() ?: return null
        val hadFile = when (parts[2]) {
            "1" -> true
            "0" -> false
            else -> return null
        }
        val lastModified = parts[3].toLongOrNull() ?: return null
        val sizeBytes = parts[4].toLongOrNull() ?: return null
        return SoundTransferMarker(expectedBytes, hadFile, lastModified, sizeBytes)
    }

    /**
     * The inverse of parse. hadFile is written as "1" or "0", the only values parse accepts.
     */
    fun format(marker: SoundTransferMarker): String {
        val hadFile = if (marker.fileExistedBefore) "1" else "0"
        return listOf(
            "v1",
            marker.expectedBytes.toString(),
            hadFile,
            marker.lastModifiedBefore.toString(),
            marker.lengthBefore.toString(),
        ).joinToString(";")
    }

    /**
     * Order matters. The untouched test runs before the size tests, so a file that has not changed
     * since the marker was written is never called half-written.
     */
    fun check(marker: SoundTransferMarker, fileNow: SoundFileOnDisk): MarkerCheck {
        if (!fileNow.exists) return MarkerCheck.NO_FILE
        // The file still looks exactly as it did when the marker was written.
        if (marker.fileExistedBefore &&
            fileNow.lastModified == marker.lastModifiedBefore &&
            fileNow.length == marker.lengthBefore
        ) {
            return MarkerCheck.UNTOUCHED
        }
        // A non-positive expected size gives nothing to compare against.
        if (marker.expectedBytes <= 0L) return MarkerCheck.SIZE_UNKNOWN
        if (fileNow.length < marker.expectedBytes) return MarkerCheck.HALF_WRITTEN
        return MarkerCheck.COMPLETE
    }

    /**
     * This depends on RetryOutcome's declaration order, so reordering its entries changes the
     * labels.
     */
    fun retryLabel(retry: RetryPolicy): String = when (retry.ordinal) {
        0 -> "none"
        1 -> "saved"
        2 -> "failed"
        else -> throw NoWhenBranchMatchedException()
    }

    fun describeThrowable(throwable: Throwable, fixedLabels: List<TypedLabel>): String {
        for (fixed in fixedLabels) {
            // The first matching fixed label wins, so list order decides overlaps.
            if (fixed.type.isInstance(throwable)) return fixed.label.take(100)
        }
        val thrownClass: Class<*> = throwable.javaClass
        var labelClass: Class<*> = thrownClass
        // Walk up to the first class from one of the listed packages.
        while (true) {
            val name = labelClass.name
            if (ignoredPackagePrefixes.any { name.startsWith(it) }) break
            labelClass = labelClass.superclass ?: break
        }
        var simpleName = labelClass.simpleName
        // Anonymous classes have an empty simple name, so the text after the last dot is used
        // instead.
        if (simpleName.isEmpty()) {
            simpleName = labelClass.name.substringAfterLast('.')
        }
        // The "_subclass" suffix shows the label names an ancestor. Labels are capped at 100
        // characters.
        return (if (labelClass != thrownClass) simpleName + "_subclass" else simpleName).take(100)
    }
}
