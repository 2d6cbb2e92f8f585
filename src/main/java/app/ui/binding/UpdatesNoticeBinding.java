/*
 * Binds the updates notice bottom sheet's title text and its OK and cancel buttons, with the root
 * kept as a plain View. inflate creates the sheet unattached and hands it to bind. bind looks the
 * three ids up in order, throws on the first missing one, and passes the views by index to the
 * private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.project.rbxproject.R;

/** Binding of layout bottom_sheet_updates_notice (the views its screen looks up), written from the screen's calls. */
public final class UpdatesNoticeBinding implements ViewBinding {
    public final View rootView;
    public final android.widget.TextView title;
    public final android.widget.Button btnOk;
    public final android.widget.Button btnCancel;

    private UpdatesNoticeBinding(View rootView, android.widget.TextView title, android.widget.Button btnOk, android.widget.Button btnCancel) {
        this.rootView = rootView;
        this.title = title;
        this.btnOk = btnOk;
        this.btnCancel = btnCancel;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static UpdatesNoticeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Unattached inflation returns the sheet itself, so bind receives the sheet rather than
        // parent.
        View root = inflater.inflate(R.layout.bottom_sheet_updates_notice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static UpdatesNoticeBinding bind(View root) {
        // views[0] must stay title, views[1] btnOk and views[2] btnCancel to match the casts in
        // the constructor call.
        int[] ids = {R.id.title, R.id.btnOk, R.id.btnCancel};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(ids[i])));
            }
        }
        return new UpdatesNoticeBinding((View) root, (android.widget.TextView) views[0], (android.widget.Button) views[1], (android.widget.Button) views[2]);
    }
}
