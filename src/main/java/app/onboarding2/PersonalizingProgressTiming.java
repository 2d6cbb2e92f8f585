/*
 * Immutable value holding six millisecond durations for two progress bars and the pause before
 * hand-over, plus static integer ranges that split 0 to 100 into two legs per bar. equals compares
 * all six fields, hashCode feeds the same six fields through a chain of ExceptionUtils.combineLong
 * calls, and toString lists them by name. Two instances with equal durations are therefore
 * interchangeable.
 */
package app.onboarding2;

import kotlin.ranges.IntRange;

import pairs.ExceptionUtils;

public final class PersonalizingProgressTiming {
    /**
     * IntRange bounds are inclusive: the finding legs are 0..43 (44 values) and 44..100 (57
     * values), with no shared value.
     */
    public static final IntRange FINDING_FIRST_LEG_RANGE = new IntRange(0, 43);
    public static final IntRange FINDING_SECOND_LEG_RANGE = new IntRange(44, 100);
    /**
     * The personalizing legs are 0..66 (67 values) and 66..100 (35 values), so 66 falls in both.
     */
    public static final IntRange PERSONALIZING_FIRST_LEG_RANGE = new IntRange(0, 66);
    public static final IntRange PERSONALIZING_SECOND_LEG_RANGE = new IntRange(66, 100);
    public final long findingBarFirstLegStepMs;
    public final long findingBarMidPauseMs;
    public final long findingBarSecondLegStepMs;
    public final long pauseBeforeHandOverMs;
    public final long personalizingBarFirstLegStepMs;
    public final long personalizingBarSecondLegStepMs;

    /**
     * No checks are made; zero or negative durations are stored as given.
     */
    public PersonalizingProgressTiming(long findingBarFirstLegStepMs, long findingBarMidPauseMs, long findingBarSecondLegStepMs, long personalizingBarFirstLegStepMs, long personalizingBarSecondLegStepMs, long pauseBeforeHandOverMs) {
        this.findingBarFirstLegStepMs = findingBarFirstLegStepMs;
        this.findingBarMidPauseMs = findingBarMidPauseMs;
        this.findingBarSecondLegStepMs = findingBarSecondLegStepMs;
        this.personalizingBarFirstLegStepMs = personalizingBarFirstLegStepMs;
        this.personalizingBarSecondLegStepMs = personalizingBarSecondLegStepMs;
        this.pauseBeforeHandOverMs = pauseBeforeHandOverMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PersonalizingProgressTiming)) {
            return false;
        }
        PersonalizingProgressTiming personalizingProgressTiming = (PersonalizingProgressTiming) obj;
        long otherFirstLeg = personalizingProgressTiming.findingBarFirstLegStepMs;
        // Fields are compared in declaration order and the first mismatch returns false.
        if (this.findingBarFirstLegStepMs != otherFirstLeg) {
            return false;
        }
        if (findingBarMidPauseMs != personalizingProgressTiming.findingBarMidPauseMs) {
            return false;
        }
        if (findingBarSecondLegStepMs != personalizingProgressTiming.findingBarSecondLegStepMs) {
            return false;
        }
        if (personalizingBarFirstLegStepMs != personalizingProgressTiming.personalizingBarFirstLegStepMs) {
            return false;
        }
        if (personalizingBarSecondLegStepMs != personalizingProgressTiming.personalizingBarSecondLegStepMs) {
            return false;
        }
        return pauseBeforeHandOverMs == personalizingProgressTiming.pauseBeforeHandOverMs;
    }

    @Override
    public final int hashCode() {
        // The first field's Long.hashCode is multiplied by 31, then each of the next four fields
        // is folded in through combineLong with factor 31.
        int result = ExceptionUtils.combineLong(ExceptionUtils.combineLong(ExceptionUtils.combineLong(ExceptionUtils.combineLong(Long.hashCode(findingBarFirstLegStepMs) * 31, 31, findingBarMidPauseMs), 31, findingBarSecondLegStepMs), 31, personalizingBarFirstLegStepMs), 31, personalizingBarSecondLegStepMs);
        // The last field is added without a further multiply.
        return Long.hashCode(pauseBeforeHandOverMs) + result;
    }

    @Override
    public final String toString() {
        // appendLongAndSuffix finishes the text with the last duration and the closing parenthesis
        // suffix.
        return ExceptionUtils.appendLongAndSuffix(new StringBuilder("PersonalizingProgressTiming(findingBarFirstLegStepMs=").append(findingBarFirstLegStepMs)
                .append(", findingBarMidPauseMs=").append(findingBarMidPauseMs).append(", findingBarSecondLegStepMs=").append(findingBarSecondLegStepMs)
                .append(", personalizingBarFirstLegStepMs=").append(personalizingBarFirstLegStepMs).append(", personalizingBarSecondLegStepMs=")
                .append(personalizingBarSecondLegStepMs).append(", pauseBeforeHandOverMs="), pauseBeforeHandOverMs, ")");
    }
}
