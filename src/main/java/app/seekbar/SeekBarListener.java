package app.seekbar;

import com.warkiz.widget.IndicatorSeekBar;

import seekparams.SeekParams;

/**
 * Callbacks while dragging and when a touch starts and stops.
 */
public interface SeekBarListener {

    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
