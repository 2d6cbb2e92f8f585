/*
 * Flow collector that passes each emitted value to the custom-creation fragment. The constructor's
 * kind decides what the value is: 0 is a beat-custom list, 1 a tone list, 2 a frequency list, and
 * anything else a premium flag. Each emit returns Unit at once and never suspends.
 */
package app.ui.callbacks;

import app.nordeza.ui.CustomCreationUiState;
import kotlinx.coroutines.flow.FlowCollector;
import com.project.rbxproject.ui.fragments.CustomCreationFragment;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Objects;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

public final class CreationStateObserver implements FlowCollector {
    public final int kind;
    public final CustomCreationFragment owner;

    public CreationStateObserver(CustomCreationFragment customCreationFragment, int i) {
        this.kind = i;
        this.owner = customCreationFragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        switch (this.kind) {
            case 0:
                List list = (List) value;
                CustomCreationFragment customCreationFragment = this.owner;
                // A null list becomes Kotlin's shared empty list, so setBeatCustoms never receives
                // null. Kinds 1 and 2 pass their list through unchanged, including null.
                if (list == null) {
                    list = kotlin.collections.EmptyList.INSTANCE;
                }
                customCreationFragment.setBeatCustoms(list);
                return Unit.INSTANCE;
            case 1:
                this.owner.setToneList((List) value);
                return Unit.INSTANCE;
            case 2:
                this.owner.setFrequencyList((List) value);
                return Unit.INSTANCE;
            default:
                boolean isPremium = ((Boolean) value).booleanValue();
                CustomCreationFragment customCreationFragment2 = this.owner;
                DecimalFormat format = CustomCreationFragment.decimalFormat;
                CustomCreationUiState customCreationUiState = customCreationFragment2.getBeatViewModel().getState().getValue();
                boolean currentPremium = customCreationUiState.isPremiumUser();
                Objects.toString(customCreationUiState.getGeneratorType());
                // The view model and toggle change only when the emitted flag differs from the
                // state's isPremiumUser value, so repeated equal emissions trigger no update.
                if (customCreationUiState.isPremiumUser() != isPremium) {
                    customCreationFragment2.getBeatViewModel().setActive(isPremium);
                    customCreationFragment2.updateToneToggle();
                }
                return Unit.INSTANCE;
        }
    }
}
