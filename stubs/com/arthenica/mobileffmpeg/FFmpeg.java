/*
 * Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.FFmpeg (not served by Maven Central).
 * It runs the host's ffmpeg program on the command the app builds and returns ffmpeg's exit code;
 * the time ffmpeg reports goes to the callback given to Config.enableStatisticsCallback.
 */
package com.arthenica.mobileffmpeg;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpeg {

    /** ffmpeg's progress field, e.g. "time=00:01:02.34". */
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d\\d):(\\d\\d)(?:\\.(\\d+))?");

    private FFmpeg() {
    }

    /**
     * Runs ffmpeg with the arguments of a command line such as " -y -i in.mp4 -vn out.mp3"
     * (without the program name), blocking until it ends.
     *
     * @return 0 (Config.RETURN_CODE_SUCCESS) on success, Config.RETURN_CODE_CANCEL after
     *         cancel(), otherwise ffmpeg's exit code
     */
    public static int execute(String command) {
        List<String> commandLine = HostProcess.split(command);
        commandLine.add(0, "ffmpeg");
        commandLine.add(1, "-nostdin");
        commandLine.add(2, "-hide_banner");
        Log.d(HostProcess.TAG, "Running " + commandLine);
        ArrayDeque<String> lastLines = new ArrayDeque<>();
        int rc = HostProcess.run(commandLine, false, line -> {
            if (lastLines.size() == 10) {
                lastLines.removeFirst();
            }
            lastLines.addLast(line);
            Matcher time = TIME.matcher(line);
            if (time.find()) {
                Config.deliver(new Statistics(toMillis(time)));
            }
        });
        if (rc != Config.RETURN_CODE_SUCCESS && rc != Config.RETURN_CODE_CANCEL) {
            Log.w(HostProcess.TAG, "ffmpeg failed with rc=" + rc + ":\n" + String.join("\n", lastLines));
        }
        return rc;
    }

    /** Stops the running ffmpeg; its execute() call returns Config.RETURN_CODE_CANCEL. */
    public static void cancel() {
        HostProcess.cancelAll();
    }

    private static int toMillis(Matcher time) {
        String fraction = time.group(4) == null ? "0" : (time.group(4) + "00").substring(0, 3);
        return Integer.parseInt(time.group(1)) * 3600000 + Integer.parseInt(time.group(2)) * 60000
                + Integer.parseInt(time.group(3)) * 1000 + Integer.parseInt(fraction);
    }
}
