/*
 * Holds fetchInstallReferrer's suspended state for InstallReferrerSource: the latest result and
 * the label. On resume it stores the result, sets label's sign bit and calls fetchInstallReferrer
 * again with itself.
 */
package app.consent;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation for [InstallReferrerSource.fetchInstallReferrer]. */
public final class PreferenceContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final InstallReferrerSource this$0;

    public PreferenceContinuation(InstallReferrerSource installReferrerSource, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = installReferrerSource;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchInstallReferrer(this);
    }
}
