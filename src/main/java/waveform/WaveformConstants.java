package waveform;

import android.graphics.Color;

/**
 * How WaveformView draws the audio waveform: its line colour, and the pixels one sample unit
 * moves the line away from the centre.
 */
public class WaveformConstants {
    public static int color = Color.WHITE;
    public static int scale = 1;
}
