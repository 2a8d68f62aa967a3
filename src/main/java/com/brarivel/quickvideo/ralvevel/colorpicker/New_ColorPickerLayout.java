package com.brarivel.quickvideo.ralvevel.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * The custom colour picker of the colour dialogs: a swatch of the chosen colour over one slider
 * each for alpha (hidden unless asked for), red, green and blue. getColorValue() gives the colour
 * as "#AARRGGBB".
 */
public class New_ColorPickerLayout extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    /** The context the dialog inflates the picker with; set before inflating. */
    public static Context context;

    public View swatch;
    public SeekBar[] sliders = new SeekBar[4];

    public New_ColorPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        swatch = new View(context);
        addView(swatch, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density)));
        for (int i = 0; i < 4; i++) {
            sliders[i] = new SeekBar(context);
            sliders[i].setMax(255);
            sliders[i].setProgress(255);
            sliders[i].setOnSeekBarChangeListener(this);
            addView(sliders[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setAlphaSliderVisible(false);
        setColor(Color.WHITE);
    }

    public void setAlphaSliderVisible(boolean visible) {
        sliders[0].setVisibility(visible ? VISIBLE : GONE);
    }

    public void setColor(int color) {
        sliders[0].setProgress(Color.alpha(color));
        sliders[1].setProgress(Color.red(color));
        sliders[2].setProgress(Color.green(color));
        sliders[3].setProgress(Color.blue(color));
        swatch.setBackgroundColor(getColor());
    }

    public int getColor() {
        return Color.argb(sliders[0].getProgress(), sliders[1].getProgress(), sliders[2].getProgress(), sliders[3].getProgress());
    }

    public String getColorValue() {
        return String.format("#%08X", getColor());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        swatch.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
