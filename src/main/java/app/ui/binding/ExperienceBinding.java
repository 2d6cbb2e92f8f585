/*
 * Binds the onboarding experience question: a close button, a title and subtitle, four answer
 * buttons and a next button. inflate creates fragment_experience_with_binaural_beats and calls
 * bind. bind finds the eight child views by id under the root, throws a NullPointerException
 * naming the first missing id, and casts the views in array order into the private constructor.
 * getRoot returns the ConstraintLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.project.rbxproject.R;

/** Binding of fragment_experience_with_binaural_beats (the experience question of onboarding). */
public final class ExperienceBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final ImageView closeButton;
    public final TextView titleText;
    public final TextView subtitleText;
    public final MaterialButton firstTimeButton;
    public final MaterialButton triedOnceButton;
    public final MaterialButton occasionalButton;
    public final MaterialButton regularButton;
    public final MaterialButton nextButton;

    private ExperienceBinding(ConstraintLayout rootView, ImageView closeButton, TextView titleText, TextView subtitleText,
            MaterialButton firstTimeButton, MaterialButton triedOnceButton, MaterialButton occasionalButton,
            MaterialButton regularButton, MaterialButton nextButton) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.firstTimeButton = firstTimeButton;
        this.triedOnceButton = triedOnceButton;
        this.occasionalButton = occasionalButton;
        this.regularButton = regularButton;
        this.nextButton = nextButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * When attachToParent is true the root is added to parent after inflation, so parent may be
     * null only when it is false.
     */
    public static ExperienceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_experience_with_binaural_beats, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ExperienceBinding bind(View root) {
        // The four answers sit at indices 3 to 6 (firstTime, triedOnce, occasional, regular) and
        // nextButton at 7. The constructor call reads them by these positions.
        int[] ids = {R.id.closeButton, R.id.titleText, R.id.subtitleText, R.id.firstTimeButton, R.id.triedOnceButton,
                R.id.occasionalButton, R.id.regularButton, R.id.nextButton};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(ids[i]));
            }
        }
        // Unlike the children, the root is not looked up but cast directly, so the layout's top
        // element must be a ConstraintLayout.
        return new ExperienceBinding((ConstraintLayout) root, (ImageView) views[0], (TextView) views[1], (TextView) views[2],
                (MaterialButton) views[3], (MaterialButton) views[4], (MaterialButton) views[5], (MaterialButton) views[6],
                (MaterialButton) views[7]);
    }
}
