/*
 * Stand-in for the device's recorder (android.media.MediaRecorder), part of the host, not of the app.
 * Robolectric's ShadowMediaRecorder keeps the settings and writes nothing. This one also notes when the
 * recording started, and on stop() writes to the output file an MP4 made by Debian's ffmpeg: the video
 * size (an odd one in full colour resolution, which 4:2:0 can't hold), frame rate and bit rate the app set
 * (a device's defaults where it set none) and the length from start to stop, black frames as nothing is
 * drawn here, with the microphone's sound (the 440 Hz tone the Microphone stand-in hears) when an audio
 * source was set. Registered for every test run in src/test/resources/robolectric.properties.
 */
package host;

import android.media.MediaRecorder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

@Implements(MediaRecorder.class)
public class DeviceMediaRecorder extends ShadowMediaRecorder {
    private boolean audio;
    private long startNanos;

    @Override
    @Implementation
    protected void setAudioSource(int source) {
        super.setAudioSource(source);
        audio = true;
    }

    @Override
    @Implementation
    protected void reset() {
        super.reset();
        audio = false;
    }

    @Override
    @Implementation
    protected void start() {
        super.start();
        startNanos = System.nanoTime();
    }

    @Override
    @Implementation
    protected void stop() {
        double seconds = (System.nanoTime() - startNanos) / 1e9;
        super.stop();
        write(String.format(Locale.ROOT, "%.3f", seconds));
    }

    /** A device's recorder defaults (176x144, 30 fps, 192 kbps; 8 kHz mono) where the app set nothing. */
    private static int or(int value, int otherwise) {
        return value > 0 ? value : otherwise;
    }

    private void write(String duration) {
        int width = or(getVideoWidth(), 176);
        int height = or(getVideoHeight(), 144);
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "color=c=black:s=" + width + "x" + height + ":r=" + or(getVideoFrameRate(), 30) + ":d=" + duration
                        + ",format=" + (width % 2 == 0 && height % 2 == 0 ? "yuv420p" : "yuv444p")));
        if (audio) {
            command.addAll(Arrays.asList("-f", "lavfi", "-i", "aevalsrc=8000/32768*sin(2*PI*440*t):s="
                    + or(getAudioSamplingRate(), 8000) + ":d=" + duration, "-ac", String.valueOf(or(getAudioChannels(), 1)),
                    "-c:a", "aac"));
            if (getAudioEncodingBitRate() > 0) command.addAll(Arrays.asList("-b:a", String.valueOf(getAudioEncodingBitRate())));
        }
        command.addAll(Arrays.asList("-c:v", "libx264", "-preset", "ultrafast", "-b:v",
                String.valueOf(or(getVideoEncodingBitRate(), 192000)), "-f", "mp4", getOutputPath()));
        DeviceMediaMuxer.ffmpeg(command);
    }
}
