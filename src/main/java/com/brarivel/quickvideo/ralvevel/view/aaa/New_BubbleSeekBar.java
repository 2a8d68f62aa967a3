package com.brarivel.quickvideo.ralvevel.view.aaa;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar over a float range minProgress..maxProgress in steps of 0.1. refresh applies a
 * changed range; the listener hears the value as a whole number and as a float.
 */
public class New_BubbleSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {
    public float minProgress = 0f;
    public float maxProgress = 100f;
    public float progressFloat;
    public OnProgressChangedListener listener;
    public CustomSectionTextArray sectionTextArray;

    public New_BubbleSeekBar(Context context) {
        this(context, null);
    }

    public New_BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(this);
        refresh();
    }

    /** Applies minProgress and maxProgress and puts the thumb back on the current value. */
    public void refresh() {
        progressFloat = Math.max(minProgress, Math.min(maxProgress, progressFloat));
        setMax(Math.round((maxProgress - minProgress) * 10f));
        super.setProgress(Math.round((progressFloat - minProgress) * 10f));
    }

    public void setProgress(float progress) {
        progressFloat = Math.max(minProgress, Math.min(maxProgress, progress));
        super.setProgress(Math.round((progressFloat - minProgress) * 10f));
    }

    public float getProgressFloat() {
        return progressFloat;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setCustomSectionTextArray(CustomSectionTextArray sectionTextArray) {
        this.sectionTextArray = sectionTextArray;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            progressFloat = minProgress + progress / 10f;
        }
        if (listener != null) {
            listener.onProgressChanged(this, Math.round(progressFloat), progressFloat, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.getProgressOnActionUp(this, Math.round(progressFloat), progressFloat);
            listener.getProgressOnFinally(this, Math.round(progressFloat), progressFloat, true);
        }
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(New_BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(New_BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(New_BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    /** Supplies the texts of the bar's sections. */
    public interface CustomSectionTextArray {
    }
}
