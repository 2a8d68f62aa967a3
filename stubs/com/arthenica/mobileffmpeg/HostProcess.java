/*
 * Part of the stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg), which Maven Central doesn't serve.
 * Not a class of that library: it runs the host's ffmpeg / ffprobe programs (Debian's, found on the PATH) for the
 * stand-in FFmpeg and FFprobe classes, splits command lines into words and lets FFmpeg.cancel() stop a run.
 */
package com.arthenica.mobileffmpeg;

import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

final class HostProcess {

    static final String TAG = "mobile-ffmpeg";

    /** Running processes; the value turns true once cancel() has stopped one. */
    private static final Map<Process, Boolean> running = new ConcurrentHashMap<>();

    private HostProcess() {
    }

    /**
     * Splits a command line into words as a POSIX shell splits quoted words: blanks separate
     * words, '...' keeps everything literally, "..." keeps everything but a backslash before
     * " \ $ or `, and outside quotes a backslash keeps the next character. An empty "" is a word.
     */
    static List<String> split(String command) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean inWord = false;
        char quote = 0;
        for (int i = 0; i < command.length(); i++) {
            char c = command.charAt(i);
            if (quote == '\'') {
                if (c == '\'') {
                    quote = 0;
                } else {
                    word.append(c);
                }
            } else if (quote == '"') {
                if (c == '"') {
                    quote = 0;
                } else if (c == '\\' && i + 1 < command.length() && "\"\\$`".indexOf(command.charAt(i + 1)) >= 0) {
                    word.append(command.charAt(++i));
                } else {
                    word.append(c);
                }
            } else if (c == '\'' || c == '"') {
                quote = c;
                inWord = true;
            } else if (c == '\\' && i + 1 < command.length()) {
                word.append(command.charAt(++i));
                inWord = true;
            } else if (Character.isWhitespace(c)) {
                if (inWord) {
                    words.add(word.toString());
                    word.setLength(0);
                    inWord = false;
                }
            } else {
                word.append(c);
                inWord = true;
            }
        }
        if (inWord) {
            words.add(word.toString());
        }
        return words;
    }

    /**
     * Runs a program and hands each line of its standard output (readStdout) or of its standard
     * error to lines; the other stream is discarded. Lines end at '\n' or '\r' (ffmpeg ends its
     * progress lines with '\r'). Returns the exit code, Config.RETURN_CODE_CANCEL when cancel()
     * stopped the run, or 1 when the program can't be started.
     */
    static int run(List<String> commandLine, boolean readStdout, Consumer<String> lines) {
        ProcessBuilder builder = new ProcessBuilder(commandLine);
        if (readStdout) {
            builder.redirectError(ProcessBuilder.Redirect.DISCARD);
        } else {
            builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
        }
        Process process;
        try {
            process = builder.start();
        } catch (IOException e) {
            Log.e(TAG, "Cannot start " + commandLine.get(0), e);
            return 1;
        }
        running.put(process, false);
        try (Reader reader = new InputStreamReader(
                readStdout ? process.getInputStream() : process.getErrorStream(), StandardCharsets.UTF_8)) {
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                if (c == '\n' || c == '\r') {
                    if (line.length() > 0) {
                        lines.accept(line.toString());
                        line.setLength(0);
                    }
                } else {
                    line.append((char) c);
                }
            }
            if (line.length() > 0) {
                lines.accept(line.toString());
            }
            int rc = process.waitFor();
            return Boolean.TRUE.equals(running.get(process)) ? Config.RETURN_CODE_CANCEL : rc;
        } catch (IOException e) {
            if (Boolean.TRUE.equals(running.get(process))) {
                return Config.RETURN_CODE_CANCEL;
            }
            Log.e(TAG, "Lost the output of " + commandLine.get(0), e);
            process.destroy();
            return 1;
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            return Config.RETURN_CODE_CANCEL;
        } finally {
            running.remove(process);
        }
    }

    /** Stops every running process; their run() calls return Config.RETURN_CODE_CANCEL. */
    static void cancelAll() {
        for (Process process : running.keySet()) {
            running.put(process, true);
            process.destroy();
        }
    }
}
