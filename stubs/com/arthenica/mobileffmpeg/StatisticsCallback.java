/*
 * Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.StatisticsCallback (not served by Maven Central).
 */
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {

    void apply(Statistics statistics);
}
