package util;

import java.util.UUID;

/** The key this app run is known by (for the effect providers); made once per process. */
public final class KeyProvider {
    public static String key;

    private KeyProvider() {
    }

    public static synchronized String getKey() {
        if (key == null) {
            key = UUID.randomUUID().toString();
        }
        return key;
    }

    /** Makes sure the key exists before a capture mode change. */
    public static void refresh() {
        getKey();
    }
}
