/*
 * Stand-in for com.warkiz.widget.OnSeekChangeListener of the IndicatorSeekBar library (not served by
 * Maven Central).
 */
package com.warkiz.widget;

public interface OnSeekChangeListener {

    /** The user moved the thumb to a new value. */
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
