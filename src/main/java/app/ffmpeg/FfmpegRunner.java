package app.ffmpeg;

import com.arthenica.mobileffmpeg.FFmpeg;

/**
 * Runs one FFmpeg command line (without the leading "ffmpeg") and gives its return code:
 * 0 when it succeeded, 255 when it was cancelled, else the failure code.
 */
public final class FfmpegRunner {
    private FfmpegRunner() {
    }

    public static int execute(String command) {
        return FFmpeg.execute(command);
    }
}
