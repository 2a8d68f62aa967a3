/*
 * Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.Config (not served by Maven Central):
 * the return codes and the statistics callback of the stand-in FFmpeg.
 */
package com.arthenica.mobileffmpeg;

public class Config {

    public static final int RETURN_CODE_SUCCESS = 0;

    public static final int RETURN_CODE_CANCEL = 255;

    private static volatile StatisticsCallback statisticsCallback;

    private Config() {
    }

    /** Sets the callback that receives the time ffmpeg reports while it runs (null: none). */
    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    /** The stand-in keeps no statistics between runs, so there is nothing to reset. */
    public static void resetStatistics() {
    }

    static void deliver(Statistics statistics) {
        StatisticsCallback callback = statisticsCallback;
        if (callback != null) {
            callback.apply(statistics);
        }
    }
}
