/*
 * Binds the four child views of a session card, whose root is a ConstraintLayout, so the screen
 * reads its menu button, picture grid, title and duration as fields. inflate creates the card
 * unattached and passes it to bind. bind looks each id up once, stops at the first missing one,
 * and casts the results by position.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.project.rbxproject.R;

/** Binding of layout session_card_item (the views its screen looks up), written from the screen's calls. */
public final class SessionCardBinding implements ViewBinding {
    public final androidx.constraintlayout.widget.ConstraintLayout rootView;
    public final android.widget.ImageView menuButton;
    public final com.project.rbxproject.ui.custom.SessionPictureGrid grid;
    public final android.widget.TextView titleText;
    public final android.widget.TextView durationText;

    public SessionCardBinding(androidx.constraintlayout.widget.ConstraintLayout rootView, android.widget.ImageView menuButton, com.project.rbxproject.ui.custom.SessionPictureGrid grid, android.widget.TextView titleText, android.widget.TextView durationText) {
        this.rootView = rootView;
        this.menuButton = menuButton;
        this.grid = grid;
        this.titleText = titleText;
        this.durationText = durationText;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static SessionCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the inflater returns the card itself, which bind casts to
        // ConstraintLayout; the next lines attach it instead.
        View root = inflater.inflate(R.layout.session_card_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SessionCardBinding bind(View root) {
        // Index order matters: views[0] is the menu button and views[1] the grid in the
        // constructor call below, so the two lists must change together.
        int[] ids = {R.id.session_card_menu_button, R.id.session_card_grid, R.id.session_card_title, R.id.session_card_duration};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                // The message ends with the failing id's resource name, for example that of
                // session_card_title when the title view is absent.
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(ids[i])));
            }
        }
        return new SessionCardBinding((androidx.constraintlayout.widget.ConstraintLayout) root, (android.widget.ImageView) views[0], (com.project.rbxproject.ui.custom.SessionPictureGrid) views[1], (android.widget.TextView) views[2], (android.widget.TextView) views[3]);
    }
}
