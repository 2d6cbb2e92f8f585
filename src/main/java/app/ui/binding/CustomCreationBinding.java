/*
 * Gives the custom creation screen typed access to its twenty-one child views. These are the
 * binaural/isochronic selector, the carrier, beat and volume seek bars with their value labels,
 * the action buttons, the waveform area, a tab layout, a tone toggle and an overlay. inflate
 * creates fragment_custom_creation and passes it to bind. bind looks up every id below the root,
 * stops at the first missing one with a NullPointerException, and casts the results in array order
 * into the private constructor. The ids array and the cast list in bind must stay aligned index
 * for index.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.project.rbxproject.R;

/** Binding of layout fragment_custom_creation (the views its screen looks up), written from the screen's calls. */
public final class CustomCreationBinding implements ViewBinding {
    public final View rootView;
    /**
     * Fields typed as View (back, save, cancel, help, touch area, content, overlay) accept any
     * view type, so their layout elements can change type without breaking the cast; the typed
     * fields cannot.
     */
    public final android.widget.LinearLayout llBinauralIsochronic;
    public final View slidingBackground;
    public final android.widget.SeekBar carrierSeekBar;
    public final android.widget.SeekBar beatSeekBar;
    public final android.widget.SeekBar volumeSeekBar;
    public final android.widget.TextView volumeLabel;
    /**
     * volumeIcon and waveformView are project view classes. The layout must declare those classes,
     * or subclasses of them, for the casts in bind to succeed.
     */
    public final com.project.rbxproject.ui.custom.VolumeLevelView volumeIcon;
    public final View backButton;
    public final View saveButton;
    public final View cancelButton;
    public final View helpButton;
    public final com.google.android.material.button.MaterialButton playButton;
    public final View waveformTouchArea;
    public final android.widget.FrameLayout waveformSection;
    public final com.project.rbxproject.ui.custom.WaveformProgressView waveformView;
    public final com.google.android.material.tabs.TabLayout tabLayout;
    /**
     * Typed as CompoundButton, so any checkable widget in the layout, such as a Switch or
     * CheckBox, passes the cast.
     */
    public final android.widget.CompoundButton toneToggle;
    public final View contentView;
    public final View overlay;
    public final android.widget.TextView carrierValue;
    public final android.widget.TextView beatValue;

    /**
     * Takes the root plus all twenty-one views as separate arguments, in the same order as the ids
     * in bind.
     */
    private CustomCreationBinding(View rootView, android.widget.LinearLayout llBinauralIsochronic, View slidingBackground, android.widget.SeekBar carrierSeekBar, android.widget.SeekBar beatSeekBar, android.widget.SeekBar volumeSeekBar, android.widget.TextView volumeLabel, com.project.rbxproject.ui.custom.VolumeLevelView volumeIcon, View backButton, View saveButton, View cancelButton, View helpButton, com.google.android.material.button.MaterialButton playButton, View waveformTouchArea, android.widget.FrameLayout waveformSection, com.project.rbxproject.ui.custom.WaveformProgressView waveformView, com.google.android.material.tabs.TabLayout tabLayout, android.widget.CompoundButton toneToggle, View contentView, View overlay, android.widget.TextView carrierValue, android.widget.TextView beatValue) {
        this.rootView = rootView;
        this.llBinauralIsochronic = llBinauralIsochronic;
        this.slidingBackground = slidingBackground;
        this.carrierSeekBar = carrierSeekBar;
        this.beatSeekBar = beatSeekBar;
        this.volumeSeekBar = volumeSeekBar;
        this.volumeLabel = volumeLabel;
        this.volumeIcon = volumeIcon;
        this.backButton = backButton;
        this.saveButton = saveButton;
        this.cancelButton = cancelButton;
        this.helpButton = helpButton;
        this.playButton = playButton;
        this.waveformTouchArea = waveformTouchArea;
        this.waveformSection = waveformSection;
        this.waveformView = waveformView;
        this.tabLayout = tabLayout;
        this.toneToggle = toneToggle;
        this.contentView = contentView;
        this.overlay = overlay;
        this.carrierValue = carrierValue;
        this.beatValue = beatValue;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Inflating against parent without attaching lets the parent supply layout params. Attachment,
     * if asked for, is a separate addView call, which needs a non-null parent.
     */
    public static CustomCreationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_custom_creation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CustomCreationBinding bind(View root) {
        // Index examples: playButton is views[11] and must be a MaterialButton, waveformView is
        // views[14], and beatValue, the last id, is views[20].
        int[] ids = {R.id.llBinauralIsochronic, R.id.slidingBackground, R.id.carrierSeekBar, R.id.beatSeekBar, R.id.volumeSeekBar, R.id.volumeLabel, R.id.volumeIcon, R.id.backButton, R.id.saveButton, R.id.cancelButton, R.id.helpButton, R.id.playButton, R.id.waveformTouchArea, R.id.waveformSection, R.id.waveformView, R.id.tabLayout, R.id.toneToggle, R.id.contentView, R.id.overlay, R.id.carrierValue, R.id.beatValue};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(ids[i])));
            }
        }
        // The root is cast only to View, so no particular root type is required of this layout.
        return new CustomCreationBinding((View) root, (android.widget.LinearLayout) views[0], (View) views[1], (android.widget.SeekBar) views[2], (android.widget.SeekBar) views[3], (android.widget.SeekBar) views[4], (android.widget.TextView) views[5], (com.project.rbxproject.ui.custom.VolumeLevelView) views[6], (View) views[7], (View) views[8], (View) views[9], (View) views[10], (com.google.android.material.button.MaterialButton) views[11], (View) views[12], (android.widget.FrameLayout) views[13], (com.project.rbxproject.ui.custom.WaveformProgressView) views[14], (com.google.android.material.tabs.TabLayout) views[15], (android.widget.CompoundButton) views[16], (View) views[17], (View) views[18], (android.widget.TextView) views[19], (android.widget.TextView) views[20]);
    }
}
