/*
 * Holds the beat search screen's views, passed in already resolved through the public constructor,
 * and returns root as the screen's view. It does no lookup or checking of its own, so whatever
 * builds it decides how the ten references are found and whether any may be null.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/** Binding of the beat search screen of session creation, written from SessionBeatSearchFragment's calls. */
public final class SearchBeatLibraryBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final AppCompatImageButton backButton;
    public final AppCompatImageButton clearButton;
    public final LinearLayout emptyView;
    public final TextView noResultsSubtitle;
    public final TextView noResultsTitle;
    public final LinearLayout noResultsView;
    public final EditText searchEditText;
    public final CircularProgressIndicator searchProgressIndicator;
    public final RecyclerView searchRecyclerView;

    /**
     * Arguments are stored as given with no null check, so a null passed here shows up only when
     * that field is used.
     */
    public SearchBeatLibraryBinding(ConstraintLayout root, AppCompatImageButton backButton, AppCompatImageButton clearButton,
            LinearLayout emptyView, TextView noResultsSubtitle, TextView noResultsTitle, LinearLayout noResultsView,
            EditText searchEditText, CircularProgressIndicator searchProgressIndicator, RecyclerView searchRecyclerView) {
        this.root = root;
        this.backButton = backButton;
        this.clearButton = clearButton;
        this.emptyView = emptyView;
        this.noResultsSubtitle = noResultsSubtitle;
        this.noResultsTitle = noResultsTitle;
        this.noResultsView = noResultsView;
        this.searchEditText = searchEditText;
        this.searchProgressIndicator = searchProgressIndicator;
        this.searchRecyclerView = searchRecyclerView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
