package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.project.rbxproject.R;

/**
 * A list layout with one container: the language picker's rows (variant 3) or a shimmer row of
 * the beat lists (variant 0, inflated from shimmer_list_item, no container).
 */
public final class ShimmerListItemBinding implements ViewBinding {
    public final int variant;
    public final View rootLayout;
    public final View languageRows;

    public ShimmerListItemBinding(View rootLayout, View languageRows, int variant) {
        this.variant = variant;
        this.rootLayout = rootLayout;
        this.languageRows = languageRows;
    }

    public static ShimmerListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.shimmer_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ShimmerListItemBinding(root, null, 0);
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
