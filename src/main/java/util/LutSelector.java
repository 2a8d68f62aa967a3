package util;

/**
 * The audio recorder's options are enum constants that R8 turned into ints: a constant's int is its
 * ordinal + 1, and 0 stands for null. Source: MIC, CAMCORDER; channel: STEREO, MONO; sample rate: the
 * HZ_ names below.
 */
public final class LutSelector {
    static final String[] SAMPLE_RATES = {"HZ_48000", "HZ_44100", "HZ_32000", "HZ_22050", "HZ_16000", "HZ_11025", "HZ_8000"};

    private LutSelector() {
    }

    public static void requireValid(int option) {
        if (option == 0) {
            throw new NullPointerException("no recorder option given");
        }
    }

    public static int ordinal(int option) {
        return option - 1;
    }

    /** The sample rate constant's name, e.g. 2 gives "HZ_44100". */
    public static String name(int option) {
        return SAMPLE_RATES[option - 1];
    }
}
