/*
 * Gives the benefits screen typed access to its title, subtitle, six goal buttons, back button and
 * continue button inside a view it already has. Only bind builds an instance. It looks up ten ids
 * under the given root in a fixed order, throws on the first one not found, and casts the found
 * views into the private constructor. There is no inflate method, so the caller supplies the
 * inflated root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.project.rbxproject.R;

/** Binding of the benefits screen (fragment_what_benefits), written from the screen's calls. */
public final class BeatItemBinding implements ViewBinding {
    /**
     * Kept as a plain View, so unlike the other fields the root gets no type check.
     */
    public final View rootView;
    public final TextView title;
    public final TextView subtitle;
    public final MaterialButton sleepButton;
    public final MaterialButton stressButton;
    public final MaterialButton meditationButton;
    public final MaterialButton focusButton;
    public final MaterialButton painButton;
    public final MaterialButton otherButton;
    public final ImageView backButton;
    public final MaterialButton continueButton;

    private BeatItemBinding(View rootView, TextView title, TextView subtitle, MaterialButton sleepButton,
            MaterialButton stressButton, MaterialButton meditationButton, MaterialButton focusButton,
            MaterialButton painButton, MaterialButton otherButton, ImageView backButton, MaterialButton continueButton) {
        this.rootView = rootView;
        this.title = title;
        this.subtitle = subtitle;
        this.sleepButton = sleepButton;
        this.stressButton = stressButton;
        this.meditationButton = meditationButton;
        this.focusButton = focusButton;
        this.painButton = painButton;
        this.otherButton = otherButton;
        this.backButton = backButton;
        this.continueButton = continueButton;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static BeatItemBinding bind(View root) {
        // Positions matter: sleepButton is views[2], otherButton is views[7], and
        // backButton_benefits at views[8] is the only ImageView. The constructor call below reads
        // them by these indices.
        int[] ids = {R.id.benefits_title, R.id.benefits_subtitle, R.id.sleepButton, R.id.stressButton,
                R.id.meditationButton, R.id.focusButton, R.id.painButton, R.id.otherButton,
                R.id.backButton_benefits, R.id.benefits_continue};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                // The message names the missing id by its full resource name. A layout that lacks,
                // say, benefits_continue fails here before any field is set.
                throw new NullPointerException("Missing required view with ID: "
                        .concat(root.getResources().getResourceName(ids[i])));
            }
        }
        return new BeatItemBinding(root, (TextView) views[0], (TextView) views[1], (MaterialButton) views[2],
                (MaterialButton) views[3], (MaterialButton) views[4], (MaterialButton) views[5],
                (MaterialButton) views[6], (MaterialButton) views[7], (ImageView) views[8], (MaterialButton) views[9]);
    }
}
