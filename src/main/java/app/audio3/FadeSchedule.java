/*
 * Immutable timing record for a fade plan: an effective duration, the end of a fade-in that always
 * starts at 0, and the start and end of a fade-out. Equality compares all four values, and
 * hasFadeOut reports whether the fade-out window has any length.
 */
package app.audio3;

import app.common.DataClassUtils;

public final class FadeSchedule {
    public final long effectiveDurationMs;
    public final long fadeInEndMs;
    public final long fadeOutStartMs;
    public final long fadeOutEndMs;

    public FadeSchedule(long effectiveDurationMs, long fadeInEndMs, long fadeOutStartMs, long fadeOutEndMs) {
        this.effectiveDurationMs = effectiveDurationMs;
        this.fadeInEndMs = fadeInEndMs;
        this.fadeOutStartMs = fadeOutStartMs;
        this.fadeOutEndMs = fadeOutEndMs;
    }

    // True when the fade-out window has a positive length.
    public final boolean hasFadeOut() {
        // A reversed window counts as zero length. For example, start 9000 and end 8000 give
        // -1000, clamped to 0, so the result is false; start 8000 and end 9000 give true.
        long length = this.fadeOutEndMs - this.fadeOutStartMs;
        return (length < 0L ? 0L : length) > 0L;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FadeSchedule)) {
            return false;
        }
        FadeSchedule fadeSchedule = (FadeSchedule) obj;
        return this.effectiveDurationMs == fadeSchedule.effectiveDurationMs && this.fadeInEndMs == fadeSchedule.fadeInEndMs && this.fadeOutStartMs == fadeSchedule.fadeOutStartMs && this.fadeOutEndMs == fadeSchedule.fadeOutEndMs;
    }

    @Override
    public final int hashCode() {
        // The hash uses only field values, so equal schedules always hash alike.
        return Long.hashCode(this.fadeOutEndMs) + DataClassUtils.hashStep(DataClassUtils.hashStep(DataClassUtils.hashStep(Long.hashCode(this.effectiveDurationMs) * 31, 31, 0L), 31, this.fadeInEndMs), 31, this.fadeOutStartMs);
    }

    @Override
    public final String toString() {
        StringBuilder sb2 = new StringBuilder("FadeSchedule(effectiveDurationMs=");
        sb2.append(this.effectiveDurationMs);
        // The fade-in start is printed as a fixed 0 because no field stores it.
        sb2.append(", fadeInStartMs=0, fadeInEndMs=");
        sb2.append(this.fadeInEndMs);
        sb2.append(", fadeOutStartMs=");
        sb2.append(this.fadeOutStartMs);
        sb2.append(", fadeOutEndMs=");
        return DataClassUtils.appendAndClose(sb2, this.fadeOutEndMs, ")");
    }
}
