/*
 * Shared helpers for the recording screens. It formats second counts as hh:mm:ss, builds the
 * omrecorder audio source from stored option values, and posts delayed work to one static Handler.
 */
package app.audiorecord;

import android.os.Handler;

import omrecorder.AudioSource;
import util.LutSelector;

public class RecordUtils {

    public static final Handler handler = new Handler();

    /**
     * Example: 3725 gives 1, 2 and 5, so the result is "01:02:05". Hours do not wrap, so 360000
     * prints "100:00:00".
     */
    public static String formatTime(int amountOfTimeInSeconds) {
        return twoDigits(amountOfTimeInSeconds / 3600) + ":" +
                twoDigits((amountOfTimeInSeconds / 60) % 60) + ":" +
                twoDigits(amountOfTimeInSeconds % 60);
    }

    public static String twoDigits(int value) {
        return (value < 0 || value > 9 ? String.valueOf(value) : "0" + value);
    }

    // Android constants: audio source 1/5, PCM 16-bit encoding 2, input channel mask 12/16
    public static AudioSource buildEncoderConfig(int channelOption, int encodingOption, int rateOption) {
        LutSelector.requireValid(channelOption);
        int channelCount = LutSelector.ordinal(channelOption) == 1 ? 5 : 1;
        LutSelector.requireValid(encodingOption);
        int audioFormat = LutSelector.ordinal(encodingOption) == 1 ? 16 : 12;
        // The rate option's name must be "HZ_" plus digits; for example, HZ_44100 gives 44100. Any
        // other name makes parseInt throw NumberFormatException.
        int sampleRate = Integer.parseInt(LutSelector.name(rateOption)
                .replace("HZ_", ""));
        return new AudioSource.Smart(channelCount, 2, audioFormat, sampleRate);
    }

    public static void runDelayed(int delayMillis, Runnable runnable) {
        handler.postDelayed(runnable, delayMillis);
    }
}
