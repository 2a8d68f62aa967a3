/*
 * Panel that lets the user scale and shift the player's video view with three seek bars,
 * previewing each change live and persisting it to default SharedPreferences under scale_value,
 * trans_x_value and trans_y_value. restoreSavedValues loads the stored values into the fields, the
 * bars and a snapshot. The seek callbacks update the fields and the view. Confirm stores the
 * fields and sets is_change_value, while cancel rolls back to the snapshot or to defaults; both
 * then hand the screen back to the editor activity, which Row must be. Views are looked up in
 * onActivityCreated, so onCreateView must have set rootView first.
 */
package app.editor2;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.warkiz.widget.IndicatorSeekBar;
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView;
import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class ScaleFragment extends Fragment {

    /**
     * Set from outside; each button handler does nothing while it is null and otherwise casts it
     * to New_VideoEditActivity, so any other implementation throws ClassCastException on click.
     */
    public ScaleCallback Row;
    /**
     * Snapshot of the values last loaded by restoreSavedValues; cancel falls back to these when a
     * confirmed change exists.
     */
    public float initialScale;
    public int initialTransX;
    public int initialTransY;
    /**
     * Live values set by the seek bars and written on confirm; scale is a View scale multiplier,
     * translations are pixel offsets passed to setTranslationX/Y.
     */
    public float scale;
    public int transX;
    public int transY;
    public TextView resetButton;
    /**
     * Not assigned in this class; its videoView receives every scale and translation, so the
     * preview only shows once it is set.
     */
    public New_GlPlayerView playerView;
    public ImageView confirmButton;
    public ImageView cancelButton;
    public View rootView;
    public IndicatorSeekBar scaleSeekBar;
    public IndicatorSeekBar transXSeekBar;
    public IndicatorSeekBar transYSeekBar;

    /**
     * Reads the three stored values with defaults 1, 0 and 0, so with nothing stored the video
     * starts unscaled and unmoved, then makes them the cancel snapshot and moves the bars to
     * match.
     */
    public void restoreSavedValues() {
        scale = PreferenceManager.getDefaultSharedPreferences(getActivity()).getFloat("scale_value", 1f);
        transX = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("trans_x_value", 0);
        transY = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("trans_y_value", 0);
        // Update initial values to current state
        initialScale = scale;
        initialTransX = transX;
        initialTransY = transY;
        // Restore UI
        scaleSeekBar.setProgress(scale);
        transXSeekBar.setProgress(transX);
        transYSeekBar.setProgress(transY);
    }

    /**
     * Writes the defaults and clears is_change_value with separate apply() calls; apply updates
     * the in-memory preferences at once, so a read right after, as in restoreSavedValues, sees the
     * defaults.
     */
    public void resetValues() {
        // Reset scale
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putFloat("scale_value", 1f).apply();
        // Reset trans X
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("trans_x_value", 0).apply();
        // Reset trans Y
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("trans_y_value", 0).apply();
        // Mark that no changes were made
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("is_change_value", false).apply();
        // Apply default values to the player view
        try {
            // Any exception here, such as an unset playerView, is swallowed, so the preference
            // reset stands even if the view cannot be updated.
            playerView.videoView.setScaleX(1f);
            playerView.videoView.setScaleY(1f);
            playerView.videoView.setTranslationX(0f);
            playerView.videoView.setTranslationY(0f);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resetButton = rootView.findViewById(R.id.reset_value);
        scaleSeekBar = rootView.findViewById(R.id.scale_sb);
        transXSeekBar = rootView.findViewById(R.id.trans_x_sb);
        transYSeekBar = rootView.findViewById(R.id.trans_y_sb);
        cancelButton = rootView.findViewById(R.id.scale_cancel);
        confirmButton = rootView.findViewById(R.id.scale_confirm);

        // Order matters: resetValues writes the defaults first, then restoreSavedValues reads them
        // back, so fields, snapshot and bars all land on 1, 0, 0.
        resetButton.setOnClickListener(v -> {
            resetValues();
            restoreSavedValues();
        });

        scaleSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar iSeekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar iSeekBar) {
            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                // progressFloat keeps fractional scale steps; the same value goes to both axes so
                // the aspect ratio is kept.
                scale = seekParams.progressFloat;
                try {
                    playerView.videoView.setScaleX(scale);
                    playerView.videoView.setScaleY(scale);
                } catch (Exception ignored) {
                }
            }
        });

        transXSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar iSeekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar iSeekBar) {
            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                // Integer progress is used directly as a pixel offset; e.g. progress 40 moves the
                // video 40 px right.
                transX = seekParams.progress;
                try {
                    playerView.videoView.setTranslationX(transX);
                } catch (Exception ignored) {
                }
            }
        });

        transYSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar iSeekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar iSeekBar) {
            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                // As for X: progress 40 shifts the video 40 px down.
                transY = seekParams.progress;
                try {
                    playerView.videoView.setTranslationY(transY);
                } catch (Exception ignored) {
                }
            }
        });

        // Cancel button → return to canvas panel, discard unsaved changes
        cancelButton.setOnClickListener(v -> {
            // Without Row the click does nothing, not even the rollback.
            if (Row != null) {
                // If no values were changed, reset to default
                if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_change_value", false)) {
                    // A false flag means the last confirm stored all defaults or a reset ran, so
                    // stored values and view return to 1, 0, 0 whatever was slid.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putFloat("scale_value", 1f).apply();
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("trans_x_value", 0).apply();
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("trans_y_value", 0).apply();
                    try {
                        playerView.videoView.setScaleX(1f);
                        playerView.videoView.setScaleY(1f);
                        playerView.videoView.setTranslationX(0f);
                        playerView.videoView.setTranslationY(0f);
                    } catch (Exception ignored) {
                    }
                } else {
                    // Discard current changes; restore values saved before entering this panel
                    if (scale == initialScale && transX == initialTransX && transY == initialTransY) {
                        // Fields still equal the snapshot here, so writing them keeps the values
                        // loaded before the panel opened.
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putFloat("scale_value", scale).apply();
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("trans_x_value", transX).apply();
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("trans_y_value", transY).apply();
                        playerView.videoView.setScaleX(scale);
                        playerView.videoView.setScaleY(scale);
                        playerView.videoView.setTranslationX(transX);
                        playerView.videoView.setTranslationY(transY);
                    } else {
                        // Example: snapshot scale 1.5, bar dragged to 2.0; cancel stores and shows
                        // 1.5 again, dropping the drag.
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putFloat("scale_value", initialScale).apply();
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("trans_x_value", initialTransX).apply();
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("trans_y_value", initialTransY).apply();
                        playerView.videoView.setScaleX(initialScale);
                        playerView.videoView.setScaleY(initialScale);
                        playerView.videoView.setTranslationX(initialTransX);
                        playerView.videoView.setTranslationY(initialTransY);
                    }
                }

                // Restores the editor screen: play button, seek bar, effect item row, bottom bar,
                // canvas and edit panels, and sets pendingAction to 0.
                New_VideoEditActivity mainActivity = (New_VideoEditActivity) Row;
                ((New_CustomPlayerControlView) mainActivity.findCachedViewById(R.id.player_control_view)).showPlayButton();
                ((New_CustomPlayerControlView) mainActivity.findCachedViewById(R.id.player_control_view)).showSeekBar();

                ((LinearLayout) EffectViewUtil.showLayoutAndFindView(((FrameLayout) mainActivity.findCachedViewById(com.karumi.dexter.R.id.content)), "content", View.GONE, mainActivity, R.id.ll_effect_item)).setVisibility(View.VISIBLE);
                mainActivity.showBottomBar();
                mainActivity.showFragment(mainActivity.canvasFragment);
                mainActivity.showEditFragment();
                mainActivity.pendingAction = 0;
            }
        });

        // Confirm button → save transformations to SharedPreferences
        confirmButton.setOnClickListener(v -> {
            if (Row != null) {
                // True when any value differs from its default, e.g. scale 1.0, transX 0, transY 5
                // gives true; all defaults gives false, which makes a later cancel reset to
                // defaults.
                boolean changed = (scale != 1.0f || transX != 0 || transY != 0);
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("is_change_value", changed).apply();
                // These stored values are what restoreSavedValues loads next.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putFloat("scale_value", scale).apply();
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("trans_x_value", transX).apply();
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("trans_y_value", transY).apply();

                // Same hand-back as cancel, so both exits return the editor to the canvas panel
                // the same way.
                New_VideoEditActivity mainActivity = (New_VideoEditActivity) Row;
                ((New_CustomPlayerControlView) mainActivity.findCachedViewById(R.id.player_control_view)).showPlayButton();
                ((New_CustomPlayerControlView) mainActivity.findCachedViewById(R.id.player_control_view)).showSeekBar();

                ((LinearLayout) EffectViewUtil.showLayoutAndFindView(((FrameLayout) mainActivity.findCachedViewById(com.karumi.dexter.R.id.content)), "content", View.GONE, mainActivity, R.id.ll_effect_item)).setVisibility(View.VISIBLE);
                mainActivity.showBottomBar();
                mainActivity.showFragment(mainActivity.canvasFragment);
                mainActivity.showEditFragment();
                mainActivity.pendingAction = 0;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container. onActivityCreated looks up every view
        // through rootView, so it needs this to have run.
        rootView = inflater.inflate(R.layout.new_fragment_scale_layout, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each destroy writes the stored transform and the change flag back to defaults, even
        // after confirm, so saved values last only while this fragment lives.
        resetValues();
    }

    // Callback interface
    public interface ScaleCallback {
    }
}
