/*
 * Builds a themed Context for inflating a view. It reads one style reference from the view's
 * attributes and wraps the context in a ContextThemeWrapper for that style. It then layers
 * optional extra styles on top and applies the view's theme attribute last. wrap is the variant
 * with no extra styles.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeOverlays {

    /**
     * Index 0 is android:theme. The entry at index 1 is used only when index 0 resolves to no
     * resource.
     */
    public static final int[] THEME_ATTRS = {
            android.R.attr.theme,
            2130970031
    };
    public static final int[] STYLE_ATTRS = {
            2130969500
    };

    public static Context wrap(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // An empty extra array means the extra-style pass does nothing.
        return wrapWithStyles(context, attrs, defStyleAttr, defStyleRes, new int[0]);
    }

    /**
     * Returns the same context when no style resolves, or when it is already a ContextThemeWrapper whose theme
     * resource equals that style id.
     */
    public static Context wrapWithStyles(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes,
            int[] additionalStyleAttrs) {
        int[] styleId = new int[1];
        TypedArray styledAttributes =
                context.obtainStyledAttributes(
                        attrs, STYLE_ATTRS, defStyleAttr, defStyleRes);
        // A reference that does not resolve yields 0, and the check below treats 0 as nothing to
        // wrap.
        styleId[0] = styledAttributes.getResourceId(0, 0);
        // recycle hands the TypedArray back to the framework, so it must be called once and the
        // array must not be read afterwards.
        styledAttributes.recycle();

        ContextThemeWrapper contextThemeWrapper = context instanceof ContextThemeWrapper ? (ContextThemeWrapper) context : null;
        boolean isAlreadyWrapped = contextThemeWrapper != null && (contextThemeWrapper.getThemeResId() == styleId[0]);
        if (styleId[0] == 0 || isAlreadyWrapped) {
            return context;
        } else {
            Context wrappedContext = new ContextThemeWrapper(context, styleId[0]);

            int[] additionalThemeAttrs = new int[additionalStyleAttrs.length];
            if (additionalStyleAttrs.length > 0) {
                // These are read from the original context with the same default style and
                // resource as the base style, so they resolve the same way.
                TypedArray additionalStyledAttributes =
                        context.obtainStyledAttributes(
                                attrs, additionalStyleAttrs, defStyleAttr, defStyleRes);
                for (int i = 0; i < additionalStyleAttrs.length; i++) {
                    additionalThemeAttrs[i] = additionalStyledAttributes.getResourceId(i, 0);
                }
                additionalStyledAttributes.recycle();
            }

            // Entries left at 0 are skipped. Each non-zero style is applied with force true, so
            // where attributes overlap, later styles override earlier ones.
            for (int additionalThemeAttr : additionalThemeAttrs) {
                if (additionalThemeAttr != 0) {
                    wrappedContext.getTheme().applyStyle(additionalThemeAttr, /* force= */ true);
                }
            }

            TypedArray themedStyledAttributes =
                    context.obtainStyledAttributes(attrs, THEME_ATTRS);
            int themeAttr = themedStyledAttributes.getResourceId(0, 0);
            int preLollipopThemeAttr = themedStyledAttributes.getResourceId(1, 0);
            themedStyledAttributes.recycle();

            // If index 0 gives 6 and index 1 gives 7, 6 is kept. If index 0 gives 0, then 7 is
            // used. If both are 0, no theme style is applied.
            themeAttr = themeAttr != 0 ? themeAttr : preLollipopThemeAttr;
            if (themeAttr != 0) {
                // This is applied last with force true, so the view's own theme overrides both the
                // wrapper style and any extra styles.
                wrappedContext.getTheme().applyStyle(themeAttr, /* force= */ true);
            }

            return wrappedContext;
        }
    }
}
