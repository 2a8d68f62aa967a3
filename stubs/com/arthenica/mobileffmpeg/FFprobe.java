/*
 * Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.FFprobe (not served by Maven Central).
 * It runs the host's ffprobe program and builds the media information from its JSON output.
 */
package com.arthenica.mobileffmpeg;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class FFprobe {

    private FFprobe() {
    }

    /** Probes a media file; null when ffprobe can't read it. */
    public static MediaInformation getMediaInformation(String path) {
        StringBuilder json = new StringBuilder();
        int rc = HostProcess.run(Arrays.asList("ffprobe", "-v", "error", "-print_format", "json", "-show_format", path),
                true, line -> json.append(line).append('\n'));
        if (rc != 0) {
            Log.w(HostProcess.TAG, "ffprobe failed with rc=" + rc + " on " + path);
            return null;
        }
        try {
            return new MediaInformation(new JSONObject(json.toString()).getJSONObject("format"));
        } catch (JSONException e) {
            Log.w(HostProcess.TAG, "Unreadable ffprobe output for " + path, e);
            return null;
        }
    }
}
