/*
 * Stand-in for the device's MP4 muxer (android.media.MediaMuxer), part of the host, not of the app.
 * Robolectric's ShadowMediaMuxer writes the sample bytes one after the other, which is no MP4. This
 * one notes each track's format and its samples' times, and when the muxer stops it writes an MP4 of
 * that size and length with Debian's ffmpeg: the video track's frames (black, as GL draws nothing
 * here) at the rate they came, with silence for an audio track. A muxer given no video samples keeps
 * Robolectric's file. Registered for every test run in src/test/resources/robolectric.properties.
 */
package host;

import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.util.ReflectionHelpers;

@Implements(MediaMuxer.class)
public class DeviceMediaMuxer extends ShadowMediaMuxer {
    /** What a muxer (by its native handle) has been given. */
    private static final class Output {
        String path;
        final List<Map<String, Object>> tracks = new ArrayList<>();
        final List<long[]> times = new ArrayList<>();
        final List<Integer> counts = new ArrayList<>();
    }

    private static final Map<Long, Output> outputs = new ConcurrentHashMap<>();

    @RealObject
    private MediaMuxer muxer;

    @Override
    @Implementation
    protected void __constructor__(String path, int format) throws IOException {
        super.__constructor__(path, format);
        Output output = new Output();
        output.path = path;
        outputs.put(ReflectionHelpers.<Long>getField(muxer, "mNativeObject"), output);
    }

    @Implementation
    protected static int nativeAddTrack(long handle, String[] keys, Object[] values) {
        int track = ShadowMediaMuxer.nativeAddTrack(handle, keys, values);
        Output output = outputs.get(handle);
        if (output != null) {
            Map<String, Object> format = new ConcurrentHashMap<>();
            for (int i = 0; i < keys.length; i++) format.put(keys[i], values[i]);
            while (output.tracks.size() <= track) {
                output.tracks.add(null);
                output.times.add(new long[]{Long.MAX_VALUE, Long.MIN_VALUE});
                output.counts.add(0);
            }
            output.tracks.set(track, format);
        }
        return track;
    }

    @Implementation
    protected static void nativeWriteSampleData(long handle, int track, ByteBuffer buffer, int offset, int size,
                                                long timeUs, int flags) {
        ShadowMediaMuxer.nativeWriteSampleData(handle, track, buffer, offset, size, timeUs, flags);
        Output output = outputs.get(handle);
        if (output != null && track < output.tracks.size()) {
            synchronized (output) {
                long[] range = output.times.get(track);
                range[0] = Math.min(range[0], timeUs);
                range[1] = Math.max(range[1], timeUs);
                output.counts.set(track, output.counts.get(track) + 1);
            }
        }
    }

    @Implementation
    protected static void nativeStop(long handle) {
        ShadowMediaMuxer.nativeStop(handle);
        Output output = outputs.remove(handle);
        if (output != null) write(output);
    }

    private static void write(Output output) {
        int video = -1;
        int audio = -1;
        for (int t = 0; t < output.tracks.size(); t++) {
            Object mime = output.tracks.get(t) == null ? null : output.tracks.get(t).get("mime");
            if (mime == null || output.counts.get(t) == 0) continue;
            if (mime.toString().startsWith("video/") && video < 0) video = t;
            if (mime.toString().startsWith("audio/") && audio < 0) audio = t;
        }
        if (video < 0) return;
        Map<String, Object> format = output.tracks.get(video);
        int frames = output.counts.get(video);
        double span = (output.times.get(video)[1] - output.times.get(video)[0]) / 1_000_000.0;
        double fps = frames > 1 && span > 0 ? Math.max(1, Math.min(120, (frames - 1) / span)) : 30;
        String duration = String.format(Locale.ROOT, "%.3f", span + 1 / fps);
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "color=c=black:s=" + format.get("width") + "x" + format.get("height")
                        + String.format(Locale.ROOT, ":r=%.3f:d=", fps) + duration));
        if (audio >= 0) {
            Object rate = output.tracks.get(audio).get("sample-rate");
            Object channels = output.tracks.get(audio).get("channel-count");
            command.addAll(Arrays.asList("-f", "lavfi", "-t", duration, "-i", "anullsrc=r=" + (rate == null ? 44100 : rate)
                    + ":cl=" + ("1".equals(String.valueOf(channels)) ? "mono" : "stereo"), "-c:a", "aac"));
        }
        command.addAll(Arrays.asList("-c:v", "libx264", "-pix_fmt", "yuv420p", output.path));
        ffmpeg(command);
    }

    /** Runs ffmpeg's command to its end; where it fails the output file stays as it was, as a device leaves it. */
    static void ffmpeg(List<String> command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            process.waitFor();
        } catch (Exception e) {
            // the output file stays as it was
        }
    }
}
