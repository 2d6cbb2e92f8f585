/*
 * Coroutine body that checks the explore fragment's readiness, reads the two text views of one
 * card binding and passes their text to the share helper. Fragment and binding are captured at
 * construction and copied by create, and the run completes in one step without suspending.
 */
package app.ui.callbacks;

import kotlinx.coroutines.CoroutineScope;
import app.ui.binding.InsightCardItemBinding;
import com.project.rbxproject.ui.fragments.ExploreFragment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import app.share.ShareHelper;
import androidx.viewbinding.ViewBinding;

/**
 * Coroutine body that shares the quote and author of an insight card binding; other binding types
 * do nothing.
 */
public final class ExploreSearchSubmit extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ExploreFragment fragment;
    public final ViewBinding     binding;

    public ExploreSearchSubmit(ExploreFragment exploreFragment, ViewBinding itemBinding, Continuation continuation) {
        super(2, continuation);
        this.fragment = exploreFragment;
        this.binding = itemBinding;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ExploreSearchSubmit(this.fragment, this.binding, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ExploreSearchSubmit) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        String title;
        String subtitleText;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        ExploreFragment exploreFragment = this.fragment;
        // Nothing happens until the fragment reports ready; the share is dropped, not retried.
        if (!exploreFragment.isFragmentReady()) {
            return Unit.INSTANCE;
        }
        ViewBinding itemBinding = this.binding;
        if (itemBinding instanceof InsightCardItemBinding) {
            InsightCardItemBinding insightCardItemBinding = (InsightCardItemBinding) itemBinding;
            // Either text view may return null text. The checks below turn null into an empty
            // string, so shareText always gets two non-null strings. For example, a card with a
            // quote but no author shares the quote with "" as its subtitle.
            CharSequence text = insightCardItemBinding.quoteTextView.getText();
            String subtitle = "";
            // The assignment inside the condition sets title when text is present. The fallback
            // reuses subtitle, which still holds "" at this point, so this must run before
            // subtitle is overwritten below.
            if (text == null || (title = text.toString()) == null) {
                title = subtitle;
            }
            CharSequence text2 = insightCardItemBinding.authorTextView.getText();
            if (!(text2 == null || (subtitleText = text2.toString()) == null)) {
                subtitle = subtitleText;
            }
            ShareHelper.shareText(title, subtitle, exploreFragment);
        }
        return Unit.INSTANCE;
    }
}
