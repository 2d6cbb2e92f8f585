/*
 * Holds the result and label for a suspended resolveShowIconRes call on the owning fragment. Each
 * resume stores the incoming result, sets the top bit of label, and calls resolveShowIconRes again
 * with this same object.
 */
package app.onboarding2;

import com.project.rbxproject.Onboarding.ExperienceWithBinauralBeatsFragment;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ExperienceBinauralContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final ExperienceWithBinauralBeatsFragment owner;

    public ExperienceBinauralContinuation(ExperienceWithBinauralBeatsFragment experienceWithBinauralBeatsFragment, ContinuationImpl continuation) {
        super(continuation);
        this.owner = experienceWithBinauralBeatsFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.resolveShowIconRes(this);
    }
}
