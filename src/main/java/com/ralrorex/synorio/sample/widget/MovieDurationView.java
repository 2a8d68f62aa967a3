/*
 * Provides the panel that sets how long each slide is shown and how long the transition between
 * slides lasts, using two seek bars in tenths of a second. onFinishInflate looks up the labels and
 * bars, starts them at progress 20 and 10 (2000 ms and 1000 ms once scaled), and attaches
 * listeners. Dragging a bar updates its label. Releasing either bar sends both times in
 * milliseconds to the ActivityHandle callback and writes them to default SharedPreferences under
 * the selected transition's keys. MovieBottomView reads those same keys to fill the bars when it
 * opens the panel, and hide() slides the panel away.
 */
package com.ralrorex.synorio.sample.widget;

import android.animation.Animator;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import synorio.demo.ActivityHandle;
import synorio.demo.RatioTextHelper;

import com.hw.synorio.sample.DemoActivity;
import com.brarivel.quickvideo.ralvevel.R;

public class MovieDurationView extends RelativeLayout {

    /**
     * These fields are public so MovieBottomView can refresh the labels and bars directly. All
     * four are null until onFinishInflate runs.
     */
    public TextView displayTimeText;
    public TextView transTimeText;
    public SeekBar displayTimeSeekBar, transTimeSeekBar;
    /**
     * Kept for SharedPreferences access, both here and from MovieBottomView.
     */
    public Context context;
    public MovieDurationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    // Stores the times under the keys of the currently selected transition.
    public void saveTimes(int displayTime, int transTime) {
        // The transition name is read at save time, so the times go to whichever transition is
        // current when the user lets go of a bar. A name that matches no branch writes nothing.
        String transName = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("transfer_item_name", "LeftRight");
        if (transName.equals("LeftRight")) {
            // Each value goes through its own edit() and an asynchronous apply(). The key strings
            // must stay in step with the reads in MovieBottomView.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                    "LeftRight_displaytime", displayTime).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                    "LeftRight_transtime", transTime).apply();
        } else if (transName.equals("UpDown")) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                    "UpDown_displaytime", displayTime).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                    "UpDown_transtime", transTime).apply();
        } else if (transName.equals("Window")) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                    "Window_displaytime", displayTime).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                    "Window_transtime", transTime).apply();
        } else if (transName.equals("Gradient")) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                    "Gradient_displaytime", displayTime).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                    "Gradient_transtime", transTime).apply();
        } else if (transName.equals("Tranlation")) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                    "Tranlation_displaytime", displayTime).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                    "Tranlation_transtime", transTime).apply();
        } else if (transName.equals("Thaw")) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                    "Thaw_displaytime", displayTime).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                    "Thaw_transtime", transTime).apply();
        } else if (transName.equals("Scale")) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                    "Scale_displaytime", displayTime).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                    "Scale_transtime", transTime).apply();
        }
    }

    /**
     * A marker type with no methods; only an ActivityHandle implementation receives duration
     * changes.
     */
    public interface DurationCallback {
    }

    public DurationCallback durationCallback;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        displayTimeText = findViewById(R.id.displaytime_text);
        transTimeText = findViewById(R.id.transtime_text);

        displayTimeSeekBar = findViewById(R.id.displaytime_sb);
        // A range of 0 to 100 means 0 to 10 s in steps of 0.1 s. The starting values are replaced
        // when MovieBottomView loads the stored times.
        displayTimeSeekBar.setMax(100);
        displayTimeSeekBar.setProgress(20);
        transTimeSeekBar = findViewById(R.id.transtime_sb);
        transTimeSeekBar.setMax(100);
        transTimeSeekBar.setProgress(10);
        displayTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This runs for user drags and for programmatic setProgress changes alike, so the
                // label follows the bar in both cases.
                RatioTextHelper.setRatioText(progress, 10.0F, new StringBuilder("Display time: "), "s", displayTimeText);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // progress is in tenths of a second; at least one step
                int displayMs = displayTimeSeekBar.getProgress();
                int transMs = transTimeSeekBar.getProgress();
                if (displayMs == 0) displayMs = 1;
                if (transMs == 0) transMs = 1;
                // Example: progress 0 and 25 become 1 and 25, and then 100 ms and 2500 ms.
                displayMs = displayMs * 100;
                transMs = transMs * 100;
                // Both bars are read, not just the one released, so the pair that is sent and
                // saved always matches what both bars show.
                if (durationCallback instanceof ActivityHandle) {
                    ((ActivityHandle)durationCallback).onDurationChanged(displayMs, transMs);
                }
                // This runs only after the callback returns. When durationCallback holds no
                // ActivityHandle, the callback is skipped and the times are still saved.
                saveTimes(displayMs, transMs);
            }
        });
        transTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                RatioTextHelper.setRatioText(progress, 10.0F, new StringBuilder("Transition time: "), "s", transTimeText);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Same conversion, callback and save as the display bar's release handler.
                int displayMs = displayTimeSeekBar.getProgress();
                int transMs = transTimeSeekBar.getProgress();
                if (displayMs == 0) displayMs = 1;
                if (transMs == 0) transMs = 1;
                displayMs = displayMs * 100;
                transMs = transMs * 100;
                if (durationCallback instanceof ActivityHandle) {
                    ((ActivityHandle)durationCallback).onDurationChanged(displayMs, transMs);
                }
                saveTimes(displayMs, transMs);
            }
        });
        ImageView backButton = findViewById(R.id.ib_duration_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide() only starts the slide-out, so the bottom bar reappears while the panel is
                // still animating away.
                hide();
                // If the context is not a DemoActivity, the panel still hides but the bottom bar
                // stays hidden.
                if(getContext() instanceof DemoActivity){
                    ((DemoActivity) MovieDurationView.this.getContext()).bottomView.setVisibility(VISIBLE);
                }
            }
        });
    }

    public void setDurationCallback(DurationCallback callback) {
        // MovieBottomView sets this once, with the activity's activityHandle, when the panel is
        // first inflated.
        this.durationCallback = callback;
    }

    public void hide() {
        // The panel slides down by its own height while fading to 0 over 400 ms. The listener sets
        // GONE only when the animation ends, so a cancelled hide leaves the view visible. This
        // listener stays on the view's animator, which is why the opening code in MovieBottomView
        // clears it with setListener(null).
        animate().setDuration(400)
                .alpha(0)
                .translationY(getHeight())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                })
                .start();
    }

}
