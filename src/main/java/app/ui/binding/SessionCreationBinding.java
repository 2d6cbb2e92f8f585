/*
 * Binds the session creation screen: a root kept as a plain View plus ten child views, among them
 * the beat list, two state containers and the duration text. inflate creates the layout unattached
 * and hands it to bind. bind resolves the ten ids in order, throws on the first one missing, and
 * passes the results by index to the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.project.rbxproject.R;

/** Binding of layout beat_item (the views its screen looks up), written from the screen's calls. */
public final class SessionCreationBinding implements ViewBinding {
    /**
     * Held as View, so the cast in bind succeeds whatever class the layout's root has.
     */
    public final View rootView;
    public final androidx.recyclerview.widget.RecyclerView beatRecycler;
    public final android.widget.ImageButton backButton;
    public final android.widget.FrameLayout contentFrame;
    public final android.widget.Button actionButton;
    /**
     * emptyAddButton and itemsAddButton are typed as View, so their casts in bind accept any class
     * these two ids have in the layout.
     */
    public final View emptyAddButton;
    public final View itemsAddButton;
    public final android.widget.TextView headerTitle;
    public final android.widget.LinearLayout emptyStateContainer;
    public final android.widget.LinearLayout itemsStateContainer;
    /** The session's total time (totalTimeSessionDialog). */
    public final android.widget.TextView durationText;

    private SessionCreationBinding(View rootView, androidx.recyclerview.widget.RecyclerView beatRecycler, android.widget.ImageButton backButton, android.widget.FrameLayout contentFrame, android.widget.Button actionButton, View emptyAddButton, View itemsAddButton, android.widget.TextView headerTitle, android.widget.LinearLayout emptyStateContainer, android.widget.LinearLayout itemsStateContainer, android.widget.TextView durationText) {
        this.rootView = rootView;
        this.beatRecycler = beatRecycler;
        this.backButton = backButton;
        this.contentFrame = contentFrame;
        this.actionButton = actionButton;
        this.emptyAddButton = emptyAddButton;
        this.itemsAddButton = itemsAddButton;
        this.headerTitle = headerTitle;
        this.emptyStateContainer = emptyStateContainer;
        this.itemsStateContainer = itemsStateContainer;
        this.durationText = durationText;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static SessionCreationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.beat_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SessionCreationBinding bind(View root) {
        // The array's positions feed the constructor by index. R.id.content lands in contentFrame
        // from views[2], and R.id.totalTimeSessionDialog lands in durationText from views[9], so
        // no entry may be reordered on its own.
        int[] ids = {R.id.beatRecycler, R.id.backButton, R.id.content, R.id.actionButton, R.id.emptyAddButton, R.id.itemsAddButton, R.id.headerTitle, R.id.emptyStateContainer, R.id.itemsStateContainer, R.id.totalTimeSessionDialog};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                // Because the check sits inside the loop, a layout missing both emptyAddButton and
                // headerTitle reports emptyAddButton, the earlier index.
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(ids[i])));
            }
        }
        // The (View) casts on root, views[4] and views[5] cannot fail. The others throw
        // ClassCastException if the layout holds a different class for that id.
        return new SessionCreationBinding((View) root, (androidx.recyclerview.widget.RecyclerView) views[0], (android.widget.ImageButton) views[1], (android.widget.FrameLayout) views[2], (android.widget.Button) views[3], (View) views[4], (View) views[5], (android.widget.TextView) views[6], (android.widget.LinearLayout) views[7], (android.widget.LinearLayout) views[8], (android.widget.TextView) views[9]);
    }
}
