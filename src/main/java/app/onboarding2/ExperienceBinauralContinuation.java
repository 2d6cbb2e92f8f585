package app.onboarding2;

import com.project.rbxproject.Onboarding.ExperienceWithBinauralBeatsFragment;

import continuations.ContinuationImpl;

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
        return ExperienceWithBinauralBeatsFragment.resolveShowIconRes(this.owner, this);
    }
}
