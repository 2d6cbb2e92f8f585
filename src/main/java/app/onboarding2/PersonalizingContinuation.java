/*
 * Holds the result, label, fragment and host activity for a suspended requestReviewPrompt call on
 * the owning fragment. Each resume stores the incoming result, sets the top bit of label and calls
 * requestReviewPrompt again with this object; fragment and hostActivity are not assigned in this
 * class.
 */
package app.onboarding2;

import com.project.rbxproject.Onboarding.PersonalizingOnboardingFragment;

import androidx.activity.ComponentActivity;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PersonalizingContinuation extends ContinuationImpl {
    public PersonalizingOnboardingFragment fragment;
    public Object result;
    public int label;
    public ComponentActivity hostActivity;
    public final PersonalizingOnboardingFragment owner;

    public PersonalizingContinuation(PersonalizingOnboardingFragment personalizingOnboardingFragment, ContinuationImpl continuation) {
        super(continuation);
        this.owner = personalizingOnboardingFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.requestReviewPrompt(this);
    }
}
