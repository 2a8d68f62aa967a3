/*
 * Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.MediaInformation (not served by Maven Central):
 * the "format" section of ffprobe's JSON output, as the stand-in FFprobe reads it.
 */
package com.arthenica.mobileffmpeg;

import org.json.JSONObject;

public class MediaInformation {

    private final JSONObject format;

    MediaInformation(JSONObject format) {
        this.format = format;
    }

    /** Duration in seconds as ffprobe prints it, e.g. "12.345000"; null when unknown. */
    public String getDuration() {
        return format.optString("duration", null);
    }

    /** Overall bit rate in bits per second, e.g. "1250000"; null when unknown. */
    public String getBitrate() {
        return format.optString("bit_rate", null);
    }
}
