/*
 * Stand-in for com.warkiz.widget.SeekParams of the IndicatorSeekBar library (not served by Maven
 * Central): where the stand-in IndicatorSeekBar's thumb is when it reports a move.
 */
package com.warkiz.widget;

public class SeekParams {

    /** The value, rounded. */
    public final int progress;

    /** The value. */
    public final float progressFloat;

    /** The index of the tick the thumb stands on (0 on a bar without ticks). */
    public final int thumbPosition;

    SeekParams(int progress, float progressFloat, int thumbPosition) {
        this.progress = progress;
        this.progressFloat = progressFloat;
        this.thumbPosition = thumbPosition;
    }
}
