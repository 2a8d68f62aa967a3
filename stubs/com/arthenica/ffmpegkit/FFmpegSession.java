/*
 * Stand-in for FFmpegKit's com.arthenica.ffmpegkit.FFmpegSession (not served by Maven Central):
 * the result of one finished run of the stand-in FFmpegKit.
 */
package com.arthenica.ffmpegkit;

public class FFmpegSession {

    private final ReturnCode returnCode;

    FFmpegSession(ReturnCode returnCode) {
        this.returnCode = returnCode;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }
}
