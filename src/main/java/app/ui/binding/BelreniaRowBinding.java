/*
 * Binds one breathing exercise row: a title, then four steps each made of a container, icon, label
 * and duration, then a hero image, a lock icon and a button. inflate produces the belrenia_row
 * tree, and bind finds all twenty child views by id into an array. The private constructor unpacks
 * that array by index into typed fields. The id array in bind and the indices in the constructor
 * form one contract.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.project.rbxproject.R;

/** Binding of one breathing exercise row (belrenia_row), written from BelreniaAdapter's and ButtonViewHolder's calls. */
public final class BelreniaRowBinding implements ViewBinding {
    public final View rootView;
    public final TextView title;
    public final View belreniaLayout1;
    public final ImageView imageView1;
    public final TextView image1TextView;
    public final TextView image1DurationTextView;
    public final View belreniaLayout2;
    public final ImageView imageView2;
    public final TextView image2TextView;
    public final TextView image2DurationTextView;
    public final View belreniaLayout3;
    public final ImageView imageView3;
    public final TextView image3TextView;
    public final TextView image3DurationTextView;
    public final View belreniaLayout4;
    public final ImageView imageView4;
    public final TextView image4TextView;
    public final TextView image4DurationTextView;
    public final ImageView heroImage;
    public final ImageView lockIcon;
    public final View button;

    /**
     * Takes the found views as an array, so the casts happen here rather than in bind. A
     * ClassCastException from a layout view of another type is therefore thrown from this
     * constructor.
     */
    private BelreniaRowBinding(View rootView, View[] views) {
        this.rootView = rootView;
        this.title = (TextView) views[0];
        // Step k (1 to 4) occupies indices 4k-3 to 4k. Step 3, for example, is views[9] to
        // views[12]: its container, icon, label and duration.
        this.belreniaLayout1 = (View) views[1];
        this.imageView1 = (ImageView) views[2];
        this.image1TextView = (TextView) views[3];
        this.image1DurationTextView = (TextView) views[4];
        this.belreniaLayout2 = (View) views[5];
        this.imageView2 = (ImageView) views[6];
        this.image2TextView = (TextView) views[7];
        this.image2DurationTextView = (TextView) views[8];
        this.belreniaLayout3 = (View) views[9];
        this.imageView3 = (ImageView) views[10];
        this.image3TextView = (TextView) views[11];
        this.image3DurationTextView = (TextView) views[12];
        this.belreniaLayout4 = (View) views[13];
        this.imageView4 = (ImageView) views[14];
        this.image4TextView = (TextView) views[15];
        this.image4DurationTextView = (TextView) views[16];
        // After the sixteen step views come the hero at 17, the lock at 18 and the button at 19,
        // matching the last three ids in bind.
        this.heroImage = (ImageView) views[17];
        this.lockIcon = (ImageView) views[18];
        this.button = (View) views[19];
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * parent must be non-null when attachToParent is true, because the root is added to it after
     * inflation rather than by the inflater.
     */
    public static BelreniaRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.belrenia_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BelreniaRowBinding bind(View root) {
        // Twenty ids, in the exact order the constructor reads them; inserting one shifts every
        // later index.
        int[] ids = {R.id.belrenia_row_title, R.id.belrenia_row_step1, R.id.belrenia_row_step1_icon, R.id.belrenia_row_step1_label, R.id.belrenia_row_step1_duration, R.id.belrenia_row_step2, R.id.belrenia_row_step2_icon, R.id.belrenia_row_step2_label, R.id.belrenia_row_step2_duration, R.id.belrenia_row_step3, R.id.belrenia_row_step3_icon, R.id.belrenia_row_step3_label, R.id.belrenia_row_step3_duration, R.id.belrenia_row_step4, R.id.belrenia_row_step4_icon, R.id.belrenia_row_step4_label, R.id.belrenia_row_step4_duration, R.id.belrenia_row_hero, R.id.belrenia_row_lock, R.id.belrenia_row_button};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        .concat(root.getResources().getResourceName(ids[i])));
            }
        }
        return new BelreniaRowBinding(root, views);
    }
}
