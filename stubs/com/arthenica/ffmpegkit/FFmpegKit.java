/*
 * Stand-in for FFmpegKit's com.arthenica.ffmpegkit.FFmpegKit (not served by Maven Central).
 * It hands the command to the mobile-ffmpeg stand-in, which runs the host's ffmpeg program.
 */
package com.arthenica.ffmpegkit;

import com.arthenica.mobileffmpeg.FFmpeg;

public class FFmpegKit {

    private FFmpegKit() {
    }

    /** Runs ffmpeg with the arguments of a command line (without the program name), blocking until it ends. */
    public static FFmpegSession execute(String command) {
        return new FFmpegSession(new ReturnCode(FFmpeg.execute(command)));
    }
}
