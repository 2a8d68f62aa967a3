package app.music;

import app.ffmpeg.FfmpegRunner;

/**
 * Helper class that appends a path and passes the result to FfmpegRunner
 */
public final class FfmpegCommand {

    /**
     * Appends path to string builder and returns the result of FfmpegRunner for the whole text
     */
    public static int appendAndExecute(StringBuilder commandBuilder, String path) {
        // The builder is changed in place, so callers see the appended path afterwards. Returns
        // FfmpegRunner.execute's result for the whole text.
        commandBuilder.append(path);
        return FfmpegRunner.execute(commandBuilder.toString());
    }
}
