/*
 * Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.Statistics (not served by Maven Central):
 * one progress report of the stand-in FFmpeg.
 */
package com.arthenica.mobileffmpeg;

public class Statistics {

    private final int time;

    Statistics(int time) {
        this.time = time;
    }

    /** The position ffmpeg has reached in the output, in milliseconds. */
    public int getTime() {
        return time;
    }
}
